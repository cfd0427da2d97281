/*
 * Drives the moderator flow for warning or banning a player. Either openPunishDialog overload
 * calls setupPunish, which stores the target and mode, clears the reason and the duration, and
 * shows the reason list. Picking a preset reason shows a confirmation under timer id 100, and
 * onTimer then sends. Picking the free-form entry instead opens input form 4, and
 * handlePunishResponse reads the days and reason from it and sends immediately. sendPunishment
 * issues "wp" for warnings or "ban" otherwise.
 */
package unnamed;

public final class PlayerPunisher
{
    // ctor
    public PlayerPunisher(PanelFactory registry, MessageHandler sender, FieldValidator packetCodec,
                          Dialog notifier, ServerConnection connection)
    {
        this.registry = registry;
        this.sender = sender;
        this.packetCodec = packetCodec;
        this.notifier = notifier;
        this.connection = connection;

        // The reason list is built once. handleReasonSelected recognises its own events by
        // comparing against this exact instance.
        otherReasonType = registry.create(TextTables.banReasons);
    }

    // public
    public final void openPunishDialog(final String targetName,
                                       final boolean isWarningOnly)
    {
        final int thisReset = 0;
        // The penalty level and the value sent as "c" both start at 0 on this path.
        setupPunish(targetName, isWarningOnly, thisReset, thisReset);
    }

    public final void openPunishDialog(final String targetName,
                                         final int penaltyLevel, final int badgeCode)
    {
        // warnOnly ends up false on this path, so it always leads to a "ban" request that carries
        // the given level and code.
        final boolean isBan = false;

        setupPunish(targetName, isBan, penaltyLevel, badgeCode);
    }

    public final boolean handleReasonSelected(TextBlock sender, String option)
    {
        if (sender == otherReasonType)
        {
            // This text matches the last entry of TextTables.banReasons exactly. It selects the
            // free-form path, so renaming either string breaks the match.
            if (option.equals("\u0414\u0440\u0443\u0433\u0430\u044F \u043F\u0440\u0438\u0447\u0438\u043D\u0430")) // "Другая причина"
            {
                // Form type 4 is the same id that handlePunishResponse checks. Field 0 is later
                // read as the number of days and field 1 as the reason.
                final TextInputForm form = packetCodec.create((short) 4);
                form.setText(0, "");
                form.setText(1, "");
                this.sender.showOverlay(form);
            }
            else
            {
                reason = option;
                final String verb = warnOnly
                        ? "\u041F\u0440\u0435\u0434\u0443\u043F\u0440\u0435\u0434\u0438\u0442\u044C" // "Предупредить"
                        : "\u0417\u0430\u0431\u0430\u043D\u0438\u0442\u044C"; // "Забанить"
                final StringBuffer buf = new StringBuffer();
                buf.append(verb).append(" ");
                buf.append(targetName);
                buf.append(" \u043F\u043E \u043F\u0440\u0438\u0447\u0438\u043D\u0435"); // "по причине"
                buf.append(": ");
                buf.append(reason);
                final String text = buf.toString();

                // This id must equal the one onTimer tests. Otherwise confirming a preset reason
                // would never send the request.
                final short timerId = 100;
                notifier.show(text, timerId);
            }
            return true;
        }

        // Returning false leaves events from any other text block unclaimed.
        return false;
    }

    public final boolean handlePunishResponse(final TextInputForm form)
    {
        if (packetCodec.matches(form, (short) 4))
        {
            // Only ban requests use the days value. A warning sent from this form ignores it.
            durationDays = form.getNumber(0);
            reason = form.getText(1);

            sendPunishment();
            return true;
        }

        return false;
    }

    public final boolean onTimer(final short timerId)
    {
        if (timerId == 100)
        {
            sendPunishment();
            return true;
        }

        return false;
    }

    // private
    private void sendPunishment()
    {
        // For a warning only the target and the reason are sent. A ban also carries the duration,
        // the penalty level and the stored badge code as "c".
        if (warnOnly)
        {
            final RequestBuilder request = new RequestBuilder("wp");

            request.setEncoded("us", targetName);
            request.setEncoded("re", reason);

            connection.send(request);
        }
        else
        {
            final RequestBuilder request = new RequestBuilder("ban");

            request.setEncoded("us", targetName);
            request.setInt("d", durationDays);
            request.setEncoded("re", reason);
            request.setInt("pl", penaltyLevel);
            request.setInt("c", cooldown);

            connection.send(request);
        }
    }

    private void setupPunish(String targetName,
                             boolean isWarningOnly,
                             int penaltyLevel, int badgeCode)
    {
        this.targetName = targetName;
        this.warnOnly = isWarningOnly;
        this.penaltyLevel = penaltyLevel;
        // The badge code is stored in cooldown and goes out as the "c" field of a ban.
        this.cooldown = badgeCode;
        reason = "";
        // Clearing these keeps values from an earlier punishment from leaking through. A preset
        // reason such as "флуд" on a ban therefore sends d = 0.
        durationDays = 0;

        registry.show(otherReasonType);
    }

    // members
    private final PanelFactory registry;
    private final MessageHandler sender;
    private final FieldValidator packetCodec;
    private final Dialog notifier;
    private final ServerConnection connection;

    private final TextBlock otherReasonType;
    private String targetName;
    private boolean warnOnly;
    private int penaltyLevel;
    private int cooldown;
    private String reason;
    private int durationDays;
}
