/*
 * Draws one frame onto the given graphics context. It sizes the shared layout from the screen
 * component and clears to black. It picks soft-key labels from the overlay dialog, the side panel
 * or the current screen, in that order of priority. It then paints the screen body, the painter
 * header, the side panel, the overlay, the soft-key bar and the footer. The volatile drawing and
 * processing flags let GameLoop.receive wait for a body paint to end and make paint show a notice
 * while a response is applied.
 */
package unnamed;

public final class GameCanvas implements Drawable {

	/**
	 * Consecutive failed frames: zeroed by every successful paint and by each received answer, and
	 * checked against 50 in GameLoop.run.
	 */
	public volatile int errorCount = 0;

	private final Dialog overlay;
	private final PanelFactory sidePanel;
	private final StateMachine screens;
	private final RequestStatusItem footer;
	private final Bounds layout;
	private final Logger logger;
	private final GameScreen component;
	private final SoftKeyBar renderer;

	/**
	 * Set only just before the screen body paints and cleared after every frame, even a failed
	 * one, so a waiting receive cannot spin forever.
	 */
	private volatile boolean drawing;
	public volatile boolean processing;

	public GameCanvas(Dialog overlay, PanelFactory sidePanel, StateMachine screens,
			RequestStatusItem footer, Bounds layout,
			Logger logger, GameScreen component, SoftKeyBar renderer) {
		drawing = false;
		processing = false;

		this.overlay = overlay;
		this.sidePanel = sidePanel;
		this.screens = screens;
		this.footer = footer;
		this.layout = layout;
		this.logger = logger;
		this.component = component;
		this.renderer = renderer;
	}

	public final boolean isDrawing() {
		return drawing;
	}

	public final void paint(GraphicsContext g) {
		try {

			layout.width = component.getWidth();
			layout.height = component.getHeight();

			BaseScreen node = screens.getCurrentState();
			Painter np = node.getPainter();

			int width = layout.width;
			int height = layout.height;

			g.setColor(Colors.black);
			g.fillRect(0, 0, width, height);

			// обновить сведения на экране
			g.setFont(layout.metrics);

			SoftKeyTexts texts;
			if (overlay.isDirty()) {
				texts = overlay.buildResult();
			} else if (sidePanel.hasCurrent()) {
				texts = sidePanel.buildMenu();
			} else {
				texts = screens.getCurrentState().getMenu();
			}

			renderer.setLabels(texts);
			int topHeight = np.measureHeight(g, layout);

			int topHeight2 = renderer.computeHeight(g, layout);

			// Space left for the body, for example a height of 320 with a 40 header and a 30 bar
			// leaves 250.
			layout.contentHeight = (layout.height - topHeight - topHeight2);

			if (!processing) {
				drawing = true;
				// The body starts below the header plus padding; it is skipped while a response is
				// being applied.
				node.paint(g, layout, topHeight + layout.padding);
			} else {
				g.setColor(Colors.salmonRed);
				g.drawCenteredText("Обработка полученных данных", width, (height - layout.lineHeight) / 2);
			}

			// Painted after the body, so the header, side panel, overlay, bar and footer layer on
			// top in that order.
			np.paint(g, layout);

			if (sidePanel.hasCurrent()) {
				sidePanel.draw(g, layout);
			}

			if (overlay.isDirty()) {
				overlay.draw(g, layout);
			}

			renderer.paint(g, layout);
			footer.paintItem(g, layout);

			errorCount = 0;

		} catch (Exception e) {
			errorCount++;
		}

		drawing = false;
	}

}
