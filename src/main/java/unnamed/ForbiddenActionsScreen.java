/*
 * Shows four toggleable actions and sends back the set of checked ones as a single bit mask. When
 * onData receives command 1, it reads the starting mask and the destination ids and builds the
 * four items. onItemSelected flips an item's state. onCode(1) adds the bits back together and
 * sends the result to the stored destination. Both of those methods read the actions array, which
 * only exists once onData has run.
 */
package unnamed;

public final class ForbiddenActionsScreen extends ListScreen {

    /**
     * Destination ids taken from the incoming data and reused as the target when the mask is sent.
     */
    private short categoryId;
    private short sectionId;
    private ActionItem[] actions;

    public ForbiddenActionsScreen(ContextBundle bundle) {
        super(bundle);
    }

    @Override
    public void onData(short command, ObjectList data) {
        if(command == 1) {
            // Starting mask. Each item below is passed this mask together with its own bit to work
            // out its initial state.
            int flags = data.getIntAt(0);
            categoryId = data.getShortAt(1);
            sectionId = data.getShortAt(2);
            session.setSoftKeys("\u041f\u043e\u0434\u0442\u0432\u0435\u0440\u0434\u0438\u0442\u044c", "\u041d\u0430\u0437\u0430\u0434", "");
            header.setTitle("\u0417\u0430\u043f\u0440\u0435\u0449\u0451\u043d\u043d\u044b\u0435 \u0434\u0435\u0439\u0441\u0442\u0432\u0438\u044f", false);
            super.setListInfo(new ListHeader());
            // The ids are the distinct powers of two 1, 2, 4 and 8, so adding them together in
            // onCode gives the same result as OR-ing them.
            actions = new ActionItem[]{createAction(1, "\u041a\u043b\u0430\u043d\u043e\u0432\u044b\u0435 \u0434\u0435\u0439\u0441\u0442\u0432\u0438\u044f", flags), createAction(2, "\u0427\u0442\u0435\u043d\u0438\u0435 \u043b\u0438\u0447\u043d\u044b\u0445 \u0441\u043e\u043e\u0431\u0449\u0435\u043d\u0438\u0439", flags), createAction(4, "\u041e\u0442\u043f\u0440\u0430\u0432\u043a\u0430/\u0443\u0434\u0430\u043b\u0435\u043d\u0438\u0435 \u0441\u043e\u043e\u0431\u0449\u0435\u043d\u0438\u0439", flags), createAction(8, "\u041d\u0430\u0435\u043c/\u0443\u0432\u043e\u043b\u044c\u043d\u0435\u043d\u0438\u0435 \u044e\u043d\u0438\u0442\u043e\u0432", flags)};
            super.setItems(actions, true);
        }
    }

    @Override
    public void onText(ByteReader reader, String action) {
    }

    @Override
    public void onCode(short action) {
        if(action == 1) {
            ObjectList args = new ObjectList(1);
            // sum of the bit values of the checked actions
            int flags = 0;
            for(int i = 0; i < actions.length; i++) {
                if(actions[i].allowed) {
                    // For example, if only the items with ids 1 and 4 are checked, the mask sent
                    // is 5.
                    flags += actions[i].actionId;
                }
            }
            args.addInt(flags);
            connection.send(categoryId, sectionId, args, false);
        } else if(action == 2) {
            // The second soft key leaves the screen without sending anything.
            connection.reset();
        }
    }

    @Override
    protected void onItemSelected(int index, String action) {
        // Only the local state changes here; nothing is sent until onCode(1).
        actions[index].allowed = !actions[index].allowed;
    }

    private ActionItem createAction(int id, String label, int flags) {
        return new ActionItem(this, id, label, GameUtils.hasAllFlags(flags, id));
    }
}
