/*
 * Two-step picker: first a list of colours (mode 1), then a list of body parts (mode 2), with
 * chosen indices kept in a DualIntList, colours on the left side and body parts on the right.
 * handleServer with flag 1 (multi) or 2 (single) records the screen to return to and the packet
 * the result is appended to, then enters mode 1. In single mode, picking a row stores it and
 * advances. In multi mode rows toggle, and releasing key 9 advances or submits, refusing an empty
 * side. submitSelection appends the selection to the received packet and shows the originating
 * screen with it.
 */
package unnamed;

import fendelix.main.GameClient;
import fendelix.main.GameData;

public class ItemPickerScreen implements ScreenListener
{
	/**
	 * Built lazily on the first getDefaultSelection call with every colour index on the left and
	 * every body-part index on the right; the same instance is returned to every later caller.
	 */
	private static DualIntList sharedSelection = null;
	private final DualIntList selection;
	private Packet selectedItems;
	private short originX;
	private short originY;
	private boolean multiSelect;
	private int cursor;
	private short mode;
	private String hint;

	public ItemPickerScreen()
	{
		this.multiSelect = false;
		this.selection = new DualIntList();
	}

	public static DualIntList getDefaultSelection()
	{
		if (ItemPickerScreen.sharedSelection == null)
		{
			Packet val = new Packet();
			for (int i = 0; i < GameData.bodyPartNames.length; i++)
			{
				val.addInt(i);
			}
			Packet left = new Packet();
			for (int i = 0; i < GameData.colorNames.length; i++)
			{
				left.addInt(i);
			}
			ItemPickerScreen.sharedSelection = new DualIntList(left, val);
		}
		return ItemPickerScreen.sharedSelection;
	}

	@Override
	public void handleServer(short flag, Packet data)
	{
		if (flag == 1 || flag == 2)
		{
			// Elements 0 and 1 identify the screen to return to; element 2 is an optional packet
			// that receives the result.
			this.originX = data.getShort(0);
			this.originY = data.getShort(1);
			this.selectedItems = (Packet)data.elementAt(2);
			if (this.selectedItems == null)
			{
				this.selectedItems = new Packet();
			}
			boolean multi = (flag == 1);
			// A reopened picker keeps its previous selection unless it switches between single and
			// multi mode.
			if (this.multiSelect != multi)
			{
				this.selection.clear();
			}
			this.multiSelect = multi;
			this.setMode((short)1);
		}
	}

	@Override
	public void update()
	{
	}

	@Override
	public void onResponse(DataReader res, String info)
	{
	}

	@Override
	public void draw(Canvas g, int viewX, int cursor, int viewY)
	{
		// cursor marker in front of the current row
		g.draw(GameUtil.itemDefT, 2, viewY + this.cursor * GameData.tileSize);
		// The first text column starts after the cursor marker; each further column adds roomLimit
		// + 2 (with roomLimit 10: 14, then 26).
		int leftX = 2 + (GameData.roomLimit + 2);
		if (this.mode == 2)
		{
			g.setColor(GameData.textColor);
			// Rows are counted from itemDefListB, while bodyPartNames is indexed with the same i,
			// so it must be at least as long.
			for (int i = 0; i < GameUtil.itemDefListB.length; i++)
			{
				int tempX = leftX;
				// Multi mode reserves an extra column for the check mark and shifts the text right
				// by one column.
				if (this.multiSelect)
				{
					if (this.selection.containsRight(i))
					{
						g.draw(GameUtil.itemDefP, leftX, viewY);
					}
					tempX += GameData.roomLimit + 2;
				}
				g.draw(GameUtil.itemDefListB[i], tempX, viewY);
				tempX += GameData.roomLimit + 2;
				g.draw(GameData.bodyPartNames[i], tempX, viewY);
				viewY += GameData.tileSize;
			}
			return;
		}
		if (this.mode == 1)
		{
			// The row count comes from itemColors, and colorNames is indexed alongside it; each
			// name is drawn in its own colour.
			for (int i = 0; i < GameData.itemColors.length; i++)
			{
				int tempX = leftX;
				if (this.multiSelect)
				{
					if (this.selection.containsLeft(i))
					{
						g.draw(GameUtil.itemDefP, leftX, viewY);
					}
					tempX += GameData.roomLimit + 2;
				}
				g.setColor(GameData.itemColors[i]);
				g.draw(GameData.colorNames[i], tempX, viewY);
				viewY += GameData.tileSize;
			}
		}
	}

	@Override
	public void onPress(KeyEvent evt)
	{
		switch (evt.code)
		{
			case (0):
			{
				this.toggleCurrent();
				return;
			}
			case(2):
			{
				this.moveCursor(-1);
				return;
			}
			case(4):
			{
				this.moveCursor(1);
				return;
			}
			case(11):
			{
				// select all, or clear when everything is already selected
				if (this.mode == 1)
				{
					int[] indices;
					// Acts as a toggle: with all 5 colours selected it clears them, and with 3 of
					// 5 it selects all 5.
					if (this.selection.leftCount() == GameData.itemColors.length)
					{
						indices = new int[0];
						this.selection.setLeft(indices);
						return;
					}
					indices = ItemPickerScreen.rangeArray(GameData.itemColors.length);
					this.selection.setLeft(indices);
					return;
				}
				if (this.mode == 2)
				{
					int[] indices;
					if (this.selection.rightCount() == GameUtil.itemDefListB.length)
					{
						indices = new int[0];
						this.selection.setRight(indices);
						return;
					}
					indices = ItemPickerScreen.rangeArray(GameUtil.itemDefListB.length);
					this.selection.setRight(indices);
				}
				return;
			}
		}
	}

	@Override
	public void onRelease(KeyEvent evt)
	{
		if (evt.code == 9)
		{
			if (this.mode == 1)
			{
				// In single mode the row under the cursor becomes the choice; in multi mode at
				// least one row must already be toggled on.
				if (!this.multiSelect)
				{
					this.selection.selectLeft(this.cursor);
				}
				else if (!this.selection.hasLeft())
				{
					GameClient.showMessage("Не выбраны цвета вещей");
					return;
				}
				this.setMode((short)2);
				return;
			}
			if (this.mode == 2)
			{
				if (!this.multiSelect)
				{
					this.selection.selectRight(this.cursor);
				}
				else if (!this.selection.hasRight())
				{
					GameClient.showMessage("Не выбраны части тела для вещей");
					return;
				}
				this.submitSelection();
				return;
			}
		}
		else if (evt.code == 10)
		{
			// Back leaves the picker from mode 1, but from mode 2 it returns to the colours with
			// the selection kept.
			if (this.mode == 1)
			{
				GameClient.popScreen();
				return;
			}
			if (this.mode == 2)
			{
				this.setMode((short)1);
			}
		}
	}

	@Override
	public void onInputSubmit(InputForm field)
	{
	}

	@Override
	public void onScroll(PointerEvent mouse)
	{
		// The row is y / tileSize (tileSize 16, y 40 gives row 2); a click moves the cursor there
		// and then acts as a press of key 0.
		int index = mouse.y / GameData.tileSize;
		if (index < this.getItemCount())
		{
			this.cursor = index;
			this.toggleCurrent();
		}
	}

	@Override
	public void onMouse(ScrollEvent evt)
	{
	}

	@Override
	public void onSelect(short VIEW_PASSE_INSPIRATION)
	{
	}

	@Override
	public void onMenuAction(ChoiceMenu menu, String option)
	{
	}

	private void toggleCurrent()
	{
		// Multi mode flips the row under the cursor; single mode stores it and moves on at once,
		// to mode 2 or to submission.
		if (this.multiSelect)
		{
			if (this.mode == 1)
			{
				this.selection.toggleLeft(this.cursor);
				return;
			}
			if (this.mode == 2)
			{
				this.selection.toggleRight(this.cursor);
				return;
			}
		}
		else
		{
			if (this.mode == 1)
			{
				this.selection.selectLeft(this.cursor);
				this.setMode((short)2);
				return;
			}
			if (this.mode == 2)
			{
				this.selection.selectRight(this.cursor);
				this.submitSelection();
			}
		}
	}

	private void setMode(short mode)
	{
		this.mode = mode;
		if (mode == 1)
		{
			GameClient.showTitle("Далее");
			if (this.multiSelect)
			{
				this.hint = "Выберите цвета вещей";
			}
			else
			{
				this.hint = "Выберите цвет вещи";
			}
		}
		else if (mode == 2)
		{
			GameClient.showTitle("Подтвердить");
			if (this.multiSelect)
			{
				this.hint = "Выберите части тела для вещей";
			}
			else
			{
				this.hint = "Выберите часть тела для вещи";
			}
		}
		if (this.multiSelect)
		{
			GameClient.setLeftLabel("Выделить все");
		}
		GameClient.showInput(this.hint, false);
		// The cursor is reset because the two lists can differ in length.
		this.cursor = 0;
	}

	private void submitSelection()
	{
		// The selection is appended as the last element of the packet received in handleServer.
		this.selectedItems.addElement(this.selection);
		GameClient.showScreen(this.originX, this.originY, this.selectedItems, false);
	}

	private void moveCursor(int delta)
	{
		// The cursor wraps around: with 5 rows, moving up from 0 gives -1, then 4. An empty list
		// returns early, so the loops cannot run forever.
		int count = this.getItemCount();
		if (count == 0)
		{
			return;
		}
		this.cursor += delta;
		while (this.cursor < 0)
		{
			this.cursor += count;
		}
		while (this.cursor >= count)
		{
			this.cursor -= count;
		}
	}

	private int getItemCount()
	{
		int count = 0;
		// Any mode other than 1 or 2 counts as an empty list.
		if (this.mode == 1)
		{
			count = GameData.itemColors.length;
		}
		else if (this.mode == 2)
		{
			count = GameUtil.itemDefListB.length;
		}
		return count;
	}

	private static int[] rangeArray(int count)
	{
		int[] indices = new int[count];
		for (int i = 0; i < indices.length; i++)
		{
			indices[i] = i;
		}
		return indices;
	}
}
