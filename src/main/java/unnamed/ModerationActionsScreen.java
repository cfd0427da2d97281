/*
 * Lets the user toggle four forbidden actions. Each action carries one power-of-two value: 1, 2, 4
 * or 8. Initialisation with type 1 reads three parameters: the current mask, then a navigator type
 * and a target for the result. Each option starts selected from the mask. Selecting a row flips
 * its flag. Command 1 adds up the values of the selected rows and sends the total with the stored
 * type and target. Command 2 goes back.
 */
package unnamed;

public final class ModerationActionsScreen extends SelectableMenu
{
    /**
     * Both values come from the init parameters and are used unchanged as the navigator code pair
     * when the mask is confirmed.
     */
    private short actionType;
    private short actionTarget;

    private ActionOption[] actions;

    public ModerationActionsScreen(GameContext2 ctx)
    {
        super(ctx);
    }

    @Override
    public void init(short type, ObjectList params)
    {
        if (type == 1)
        {
            // The mask is used only here, to preset each option through createAction.
            int availableActions = params.getInt(0);

            this.actionType = params.getShort(1);
            this.actionTarget = params.getShort(2);

            this.titleBar.setTitle("Запрещённые действия", false);

            this.setScrollSteps(new BaseOptions());

            this.actions = new ActionOption[]{
                    this.createAction(1, "Клановые действия", availableActions),
                    this.createAction(2, "Чтение личных сообщений", availableActions),
                    this.createAction(4, "Отправка/удаление сообщений", availableActions),
                    this.createAction(8, "Наем/увольнение юнитов", availableActions),
            };

            this.applyItems(this.actions, true);
        }
    }

    @Override
    public void onResponse(PacketReader reader, String packet)
    {

    }

    @Override
    public void handleCommand(short code)
    {
        if (code == 1)
        {
            ObjectList params = new ObjectList(1);

            // Because every option value is a distinct power of two, adding them builds a bit
            // mask. For example, the first and fourth options give 1 + 8 = 9.
            int selected = 0;

            for (int i = 0; i < this.actions.length; i++)
            {
                if (this.actions[i].selected)
                {
                    selected += this.actions[i].points;
                }
            }

            params.addInt(selected);
            this.navigator.send(this.actionType, this.actionTarget, params, false);
        }
        else if (code == 2)
        {
            this.navigator.back();
        }
    }

    @Override
    public SoftKeyTexts getMenu()
    {
        SoftKeyTexts labels = super.getMenu();
        labels.leftText = "Подтвердить";

        return labels;
    }

    @Override
    protected void onItemSelected(int index, String label)
    {
        // Only the in-memory flag changes; nothing is sent until command 1.
        this.actions[index].selected = !this.actions[index].selected;
    }

    private ActionOption createAction(int points, String label, int selected)
    {
        // The option starts selected when GameUtils.hasAllFlags returns true for the mask and this
        // option's value.
        return new ActionOption(this, points, label, GameUtils.hasAllFlags(selected, points));
    }

    private void applyItems(Fragment[] items, boolean reset) {
        super.setItems(items, reset);
    }
}
