/*
 * Lets the user fill four text parameters for a new unit and sends them as a "crun" request.
 * Selecting a row opens the shared value field prefilled with that parameter. The entered text is
 * written back into that parameter. Command 1 validates all four before showing a confirm dialog,
 * and onConfirm builds the request. The parameters exist only after init with mode 1.
 */
package unnamed;

public final class UnitCreateForm extends SelectableMenu {
    private final TextInputForm valueField = new TextInputForm(30, "");
    private UnitParameter[] parameters;
    private UnitParameter selectedParameter;

    public UnitCreateForm(GameContext2 context) {
        super(context);
    }

    public final void init(short mode, ObjectList args) {
        if (mode == 1) {
            titleBar.setTitle("Создать юнита", false);
            super.setScrollSteps(new BaseOptions());
            // Owner starts empty and the rest start at "0", so the type and level must be changed
            // before validation passes.
            this.parameters = new UnitParameter[4];
            this.parameters[0] = new UnitParameter(this, "Владелец", "o", "");
            this.parameters[1] = new UnitParameter(this, "Тип", "t", "0");
            this.parameters[2] = new UnitParameter(this, "Уровень", "l", "0");
            this.parameters[3] = new UnitParameter(this, "Мастерство", "sl", "0");
            super.setItems(this.parameters, true);
        }

    }

    public final void onResponse(PacketReader packet, String request) {
        if (request == "crun") {
            this.dialogs.showMessage("Успешно сделано");
        }

    }

    public final void handleCommand(short command) {
        if (command == 1) {
            boolean invalid = false;
            int index = 0;

            // The loop stops at the first invalid parameter. Owner must be non-blank, type and
            // level must parse above zero, and mastery must parse to zero or more. A level of "0"
            // fails, while a mastery of "0" passes.
            while(true) {
                if (index < this.parameters.length) {
                    UnitParameter parameter = this.parameters[index];
                    if (parameter.label.equals("Владелец")) {
                        if (GameUtils.isBlank(parameter.value)) {
                            invalid = true;
                            break;
                        }
                    } else {
                        if (!parameter.label.equals("Тип") && !parameter.label.equals("Уровень")) {
                            if (parameter.label.equals("Мастерство") && parseValue(parameter.value) < 0) {
                                invalid = true;
                                break;
                            }
                        } else if (parseValue(parameter.value) <= 0) {
                            invalid = true;
                            break;
                        }
                    }

                    ++index;
                    continue;
                }

                break;
            }

            if (invalid) {
                this.dialogs.showMessage("Недопустимое значение");
            } else {
                this.dialogs.show("Создать юнита", (short)1);
            }
        } else {
            if (command == 2) {
                this.navigator.back();
            }

        }
    }

    public final void onNumberEntered(TextInputForm form) {
        if (form == this.valueField) {
            // The raw text is stored without checks; validation happens only on command 1.
            // selectedParameter must already be set by onItemSelected.
            this.selectedParameter.value = this.valueField.getText(0);
        }

    }

    public final void onConfirm(short command) {
        if (command == 1) {
            RequestBuilder request = new RequestBuilder("crun");

            for(int i = 0; i < this.parameters.length; ++i) {
                UnitParameter parameter = this.parameters[i];
                // Only the owner value is sent through setEncoded, and the other three go as plain
                // strings under their keys.
                if (parameter.label.equals("Владелец")) {
                    request.setEncoded(parameter.key, parameter.value);
                } else {
                    request.setString(parameter.key, parameter.value);
                }
            }

            this.sender.send(request);
        }

    }

    protected final void onItemSelected(int index, String label) {
        // The index maps straight into parameters because the same array was given to setItems.
        this.selectedParameter = this.parameters[index];
        this.valueField.setLabel2(0, this.selectedParameter.label);
        this.valueField.setText(0, this.selectedParameter.value);
        this.screen.showOverlay(this.valueField);
    }

    /**
     * Any text that is not an integer, including empty, yields -1, which both validation rules
     * reject.
     */
    private static int parseValue(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
