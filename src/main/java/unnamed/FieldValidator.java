/*
 * Builds one text-input form per field id and checks the input submitted through those forms. The
 * constructor registers five forms, two of them with two parts. create looks a form up by id, and
 * matches compares a form to it by reference. rejects works out which registered form it was
 * given, validates the nick form and the message form, and reports any failure through the
 * listener's showMessage. Forms are compared by reference, so only the instances held in the map
 * are recognised.
 */
package unnamed;

public final class FieldValidator {
    /**
     * Ids must be nonzero, since rejects uses 0 to mean the field is not registered.
     */
    private static final short[] FIELD_IDS = {1, 2, 3, 4, 5};

    private final Dialog listener;
    private final ObjectMap fields = new ObjectMap();

    public FieldValidator(Dialog listener) {
        this.listener = listener;
        
        fields.put(FIELD_IDS[0], new TextInputForm(15, "Ник"));
        fields.put(FIELD_IDS[1], new TextInputForm(15, "Пароль"));
        // Two-part field: rejects reads part 0 as the recipient nick and part 1 as the message
        // text.
        fields.put(FIELD_IDS[2], new TextInputForm(new int[] {15, 400}, new String[] {"Кому", "Текст"} ));
        // Part 0 is the ban length in hours and part 1 the reason; rejects applies no check to
        // this form.
        fields.put(FIELD_IDS[3], new TextInputForm(new int[] {5, 50}, new String[] {"Время бана (в часах)", "Причина бана"} ));
        fields.put(FIELD_IDS[4], new TextInputForm(5, "Перейти к странице"));
    }

    public final TextInputForm create(short fieldId) {
        return (TextInputForm) fields.get(fieldId);
    }

    public final boolean matches(TextInputForm field, short fieldId) {
        return field == create(fieldId);
    }

    // Returns true if the input was rejected and an error message was shown.
    public final boolean rejects(TextInputForm field) {
        short fieldId = 0;
        // Linear search by reference over the id table; a form that is not one of the stored
        // instances leaves fieldId at 0.
        for (int i = 0; i < FIELD_IDS.length; i++) {
            short id = FIELD_IDS[i];
            if (field == (TextInputForm) fields.get(id)) {
                fieldId = id;
                break;
            }
        }
        // Unregistered forms are accepted without any check.
        if (fieldId == 0) return false;
        if (fieldId == FIELD_IDS[0]) {
            String nick;
            // The literal nick Neutral is refused along with anything GameUtils.isInvalidName
            // flags.
            if (GameUtils.isInvalidName(nick = field.getText(0)) || nick.equals("Neutral")) {
                    listener.showMessage("В нике допустимы только латинские буквы, тире и цифры, а также ник должен содержать от 3 до 15 символов");
                    return true;
            }
        } else if (fieldId == FIELD_IDS[2]) {
            String nick;
            if (GameUtils.isInvalidName(nick = field.getText(0)) || nick.equals("Neutral")) {
                listener.showMessage("В нике допустимы только латинские буквы, тире и цифры, а также ник должен содержать от 3 до 15 символов");
                return true;
            }
            String text;
            // Only an empty message text is refused; any other content passes.
            if ((text = field.getText(1)).equals("")) {
                listener.showMessage("Недопустимое сообщение");
                return true;
            }
        }
        return false;
    }
    
}
