/*
 * Lets the player set red, green and blue values for a nickname colour and buy the change with
 * coins. Choosing a channel row opens a shared number form, and the entered value is clamped,
 * stored in that channel and shown in the preview row. The buy row opens a dialog with id 1.
 * Confirming it checks the coin balance and sends the three encoded values, and the reply updates
 * the balance.
 */
package unnamed;

public final class ColorMixWindow extends SelectableMenu {
    
    private final TextInputForm valueInput;
    private final ColorChannel redChannel;
    private final ColorChannel greenChannel;
    private final ColorChannel blueChannel;
    
    private final StyleFragment totalColorItem;
    private final Fragment[] menuItems;

    private ColorChannel selectedChannel;
    private int requiredCoins;

    public ColorMixWindow(GameContext2 frame) {
        super(frame);
        
        valueInput = new TextInputForm(3, "");
        redChannel = new ColorChannel(this, "Красный");
        greenChannel = new ColorChannel(this, "Зелёный");
        blueChannel = new ColorChannel(this, "Синий");
        
        // Every channel starts at 0, so the preview starts from (0, 0, 0) and is replaced only in
        // onNumberEntered.
        totalColorItem = new StyleFragment("Итоговый цвет", new Color3(redChannel.value, greenChannel.value, blueChannel.value));
        
        menuItems = new Fragment[] { 
            redChannel, 
            greenChannel, 
            blueChannel, 
            new StyleFragment("Изменить цвет ника", Colors.violet), 
            totalColorItem 
        };
    }

    public final void init(short id, ObjectList data) {
        if (id == 1) {
            // The price is the first int of the init data and is reused by the balance check and
            // the dialog text.
            requiredCoins = data.getInt(0);
            
            titleBar.setTitle("Лавка Востока", true);
            super.setScrollSteps(new BaseOptions());
            super.setItems(menuItems, true);
        }
    }

    public final void onResponse(PacketReader decoder, String command) {
        if (command == "chnc") {
            player.coins = decoder.readShort();
            dialogs.showMessage("Успешно сделано");
        }
    }

    public final void onNumberEntered(TextInputForm form) {
        if (form == valueInput) {
            // Clamp the entered channel value to 0..255
            int number = valueInput.getNumber(0);
            if (number < 0) number = 0;
            else if (number > 255) number = 255;

            selectedChannel.value = number;
            // A new Color3 is built because the preview received int values, not the channels
            // themselves.
            totalColorItem.style = new Color3(redChannel.value, greenChannel.value, blueChannel.value);
        }
    }

    public final void onConfirm(short button) {
        if (button == 1) {
            // Button 1 confirms the dialog opened with id 1 in onItemSelected, and the balance is
            // checked locally before any request is built.
            if (player.coins < requiredCoins) {
                dialogs.showMessage("Недостаточно монет Востока");
                
            } else {
                RequestBuilder request = new RequestBuilder("chnc");
                
                // Each channel is encoded separately, and the results are joined in red, green,
                // blue order under the key "c".
                StringBuffer buffer = new StringBuffer();
                buffer.append(CharCodec.encode(redChannel.value));
                buffer.append(CharCodec.encode(greenChannel.value));
                buffer.append(CharCodec.encode(blueChannel.value));
                
                request.setString("c", buffer.toString());
                sender.send(request);
            }
        }
    }

    protected final void onItemSelected(int index, String menuName) {
        Fragment item = menuItems[index];
        // The row name comes from the item itself, so the menuName argument is overwritten.
        menuName = item.getName();

        if (menuName.equals("Красный") || menuName.equals("Зелёный") || menuName.equals("Синий")) {
            selectedChannel = (ColorChannel) item;
            valueInput.setLabel2(0, menuName);
            valueInput.setNumber(0, selectedChannel.value);
            screen.showOverlay(valueInput);

        } else if (menuName.equals("Изменить цвет ника")) {
            // With channels 10, 20 and 30 and a price of 50, the text reads "Изменить цвет ника на
            // 10,20,30 за 50 :east ".
            StringBuffer message = new StringBuffer();
            message.append("Изменить цвет ника на ");
            message.append(redChannel.value);
            message.append(",");
            message.append(greenChannel.value);
            message.append(",");
            message.append(blueChannel.value);
            message.append(" за");
            message.append(" ");
            message.append(requiredCoins);
            message.append(" :east");
            message.append(" ");
            
            dialogs.show(message.toString(), (short) 1);
        }
    }
}
