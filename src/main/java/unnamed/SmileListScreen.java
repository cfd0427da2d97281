/*
 * Shows a scrolling list built once from GameData.unitTypeRegistry. The constructor turns each
 * ImageText entry into a FlowRow. The server's index-1 notification sets the header and passes the
 * rows to the ScrollList with enabled set false. Keys scroll the list or leave the screen, and
 * pointer events are forwarded to the list.
 */
package unnamed;

import fendelix.main.GameClient;
import fendelix.main.GameData;

public class SmileListScreen
implements ScreenListener
{
	private final ScrollList pageView;
	
	private final Packet entries;
	
	public SmileListScreen()
	{
		this.pageView = new ScrollList();
		
		this.entries = new Packet();
		
		// Each row's data starts with the int 2 and the icon, followed by one (2 * areaHeight,
		// text) pair for each line of the entry.
		for (int i = 0; i < GameData.unitTypeRegistry.size(); i ++)
		{
			final ImageText row = (ImageText) GameData.unitTypeRegistry.get(i);
			
			final Packet data;
			
			(data = new Packet()).addInt(2);
			
			data.add(row.icon);
			
			for (int j = 0; j < row.lines.length; j ++)
			{
				data.addInt(2 * GameData.areaHeight);
				data.add(row.lines[j]);
			}
			
			entries.add(new FlowRow(data));
		}
	}

	@Override
	public final void handleServer(short index, Packet data)
	{
		if (index != 1)
		{
			return;
		}
		
		GameClient.showInput("Список смайлов", false);
		
		GameClient.showTitle("");
		
		final ItemBatch config;
		
		(config = new ItemBatch(entries)).enabled = false;
		
		pageView.applyConfig(config);
	}

	@Override
	public final void update()
	{
		
	}

	@Override
	public final void onResponse(DataReader input, String opcode)
	{
		
	}

	@Override
	public final void draw(Canvas g, int width, int height, int yOffset)
	{
		g.setColor(GameData.textColor);
		
		pageView.draw(g, width, yOffset);
	}

	@Override
	public final void onPress(KeyEvent input)
	{
		// Each key press scrolls two steps, up or down.
		if (input.keyCode == 2)
		{
			scroll(-2);
		}
		else if (input.keyCode == 4)
		{
			scroll(2);
		}
	}

	@Override
	public final void onRelease(KeyEvent input)
	{
		if (input.keyCode == 10)
		{
			GameClient.popScreen();
		}
	}

	@Override
	public final void onInputSubmit(InputForm context)
	{
		
	}

	@Override
	public final void onScroll(PointerEvent event)
	{
		
	}

	@Override
	public final void onMouse(ScrollEvent event)
	{
		pageView.handleInput(event);
	}

	@Override
	public final void onSelect(short value)
	{
		
	}

	@Override
	public final void onMenuAction(ChoiceMenu source, String alias)
	{
		
	}

	private void scroll(int count)
	{
		pageView.scrollBy(count);
	}
}
