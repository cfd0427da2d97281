/*
 * Shows a centered box of text with a soft-key bar, either as an information box (type 0) or as a
 * question (non-zero type). The show methods store the elements and type, set the bar labels and
 * make the panel visible. paint measures and draws the elements each time it runs and records the
 * box bounds. handleKey and handlePointer hide the panel and return the stored type only for
 * certain key types or bar actions. handlePointer reads the bounds that paint sets, so paint must
 * run first.
 */
package unnamed;

public final class DialogPanel {
    private final SoftKeyBar bar;
    private final DialogStyle style;
    private final BorderFrame layout;
    private LayoutElement[] text;
    private Rect bounds;
    private boolean visible;
    private short type;

    public DialogPanel(SoftKeyBar bar, DialogStyle style) {
        this.visible = false;
        this.bar = bar;
        this.style = style;
        this.layout = new BorderFrame(style.fonts);
    }

    public final void show(String text) {
        this.showText(text, (short)0);
    }

    public final void show(ObjectList items) {
        LayoutElement[] elements = GameUtils.listToArray(items);
        this.showSegments(elements, (short)0);
    }

    public final void show(String text, short type) {
        // Appends a question mark, so "Exit" is shown as "Exit?".
        String question = new StringBuffer().append(text).append("?").toString();
        this.showText(question, type);
    }

    public final void show(LayoutElement[] text, short type) {
        this.showSegments(text, (short)1);
    }

    public final void paint(TextRenderer renderer, Layout layout) {
        if(!this.visible) {
            return;
        }

        SegmentLayout[] layouts = new SegmentLayout[this.text.length];

        for(int i = 0; i < this.text.length; i++) {
            // Each element renders into its own builder, so its lines are measured and drawn
            // separately.
            DocumentBuilder builder = new DocumentBuilder();
            this.text[i].render(builder, renderer, layout);
            layouts[i] = new SegmentLayout(builder.getItems(), renderer, layout);
        }

        // The wrap width is a fraction of the screen: width 240 with ratio 0.8 gives 192.
        int maxWidth = (int)(layout.width * this.style.ratio + 0.001);
        int contentWidth = 0;
        int contentHeight = 0;

        for(int i = 0; i < layouts.length; i++) {
            LayoutResult result = layouts[i].measure(maxWidth);
            contentWidth = GameUtils.maxInt(contentWidth, result.width);
            int spacing = this.text[i].getSpacing(renderer, layout);
            // Each element adds its line count times its own spacing: 3 lines at 16 plus 1 line at
            // 20 gives 68.
            contentHeight += result.lines * spacing;
        }

        this.layout.setSize(contentWidth, contentHeight);
        renderer.drawTiled(this.style.background, 0, 0, layout.width, layout.height);
        int x = (layout.width - this.layout.getOuterWidth()) / 2;
        // Vertical centering uses fullHeight, while horizontal centering uses width.
        int y = (layout.fullHeight - this.layout.getOuterHeight()) / 2;
        // Stored for handlePointer, which hides an information box when the point falls inside it.
        this.bounds = new Rect(x, y, this.layout.getOuterWidth(), this.layout.getOuterHeight());
        this.layout.paint(renderer, x, y);
        int contentX = x + this.layout.getBorderWidth();
        int contentY = y + this.layout.getBorderHeight();

        for(int i = 0; i < layouts.length; i++) {
            SegmentLayout segment = layouts[i];
            int spacing = this.text[i].getSpacing(renderer, layout);
            // drawRows returns the y below its last row, so the next element continues from there.
            contentY = segment.drawRows(contentX, contentY, this.layout.getInnerWidth(), spacing);
        }

        this.bar.paint(renderer, layout);
    }

    /**
     * Event type 9 hides the panel and returns the type for a question. Type 10 hides only a
     * question, and type 0 hides only an information box. Every other path returns 0.
     */
    public final short handleKey(Event event) {
        boolean hasType;
        if(this.type != 0) {
            hasType = true;
        } else {
            hasType = false;
        }

        if(event.type == 9) {
            this.visible = false;
            if(hasType) {
                return this.type;
            }
        } else if(event.type != 10 || !hasType) {
            if(event.type == 0 && !hasType) {
                this.visible = false;
            }
        } else {
            this.visible = false;
        }

        return 0;
    }

    public final short handlePointer(PointerEvent event) {
        short action = this.bar.handlePointer(event);
        boolean hasType = this.type != 0;

        // Bar action 1 hides the panel and returns the type for a question, and action 2 hides
        // only a question. Action 0 hides an information box only when the point lies within the
        // bounds from the last paint.
        if(action == 1) {
            this.visible = false;
            if(hasType) {
                return this.type;
            }
        } else if(action == 2 && hasType) {
            this.visible = false;
        } else if(action == 0 && !hasType) {
            if(this.bounds.contains(event.x, event.y)) {
                this.visible = false;
            }
        }

        return 0;
    }

    public final boolean isVisible() {
        return this.visible;
    }

    private void showText(String text, short type) {
        LayoutElement[] layoutElements = new LayoutElement[]{new WrappedTextElement(text)};
        this.showSegments(layoutElements, type);
    }

    private void showSegments(LayoutElement[] text, short type) {
        this.text = text;
        this.type = type;
        String leftLabel;
        // Information boxes get the info title and no center label, and questions get the question
        // title and hint; the right label is always empty.
        if(this.type == 0) {
            leftLabel = this.style.infoTitle;
        } else {
            leftLabel = this.style.questionTitle;
        }

        String centerLabel;
        if(this.type == 0) {
            centerLabel = "";
        } else {
            centerLabel = this.style.questionHint;
        }

        this.bar.setLabels(leftLabel, centerLabel, "");
        this.visible = true;
    }
}
