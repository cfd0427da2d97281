/*
 * Runs a four-step purchase wizard whose current step is held in state. The server's index-1
 * notification clears all choices and opens step 1, where bonus keys are toggled. The button menu
 * then leads through steps 2 to 4, which pick a bet, a duration and a count from fixed tables.
 * Every change of choice reprices through computePrice. onSelect builds the purchase request from
 * the stored choices, and its "busc" response stores the new balance and restarts at step 1.
 */
package unnamed;

import fendelix.main.GameClient;
import fendelix.main.GameData;
import fendelix.main.GameState;

public class PricingScreen
implements ScreenListener
{
	/**
	 * Step 2 options; computePrice multiplies by bet * 0.1, so 10 gives a factor of 1.0 and 100
	 * gives 10.0.
	 */
	private static final int[] bets = {
		10,
		20,
		40,
		60,
		80,
		100,
	};
	
	/**
	 * Step 3 options as whole days in seconds; draw divides by 3600 (86400 shows as 24) and
	 * computePrice divides by 86400 (259200 gives a factor of 3).
	 */
	private static final int[] durations = {
		60 * 60 * 24,
		60 * 60 * 24 * 3,
		60 * 60 * 24 * 5,
		60 * 60 * 24 * 7,
	};
	
	private static final int[] counts = {1, 2, 3, 4, 5, 10};
	
	/**
	 * Cursor row within the current step's options, kept in range by select.
	 */
	private int selectedIndex;
	private int cost;
	
	/**
	 * Bet, duration and count stay zero until chosen, and computePrice skips the factor for any
	 * that is zero.
	 */
	private int bet;
	private int duration;
	private int count;
	
	/**
	 * Chosen bonus keys, each held at most once because toggleBonus removes a key that is already
	 * present.
	 */
	private final Packet bonuses = new Packet();
	
	/**
	 * Current step, 1 to 4; it is 0 before the first server notification, when optionCount falls
	 * back to 1 and draw shows only the cost.
	 */
	private short state;
	
	private final ChoiceMenu buttons = new ChoiceMenu(new String[]{
		"Далее",
		"Ваши свитки",
	});

	@Override
	public final void handleServer(short index, Packet data)
	{
		if (index != 1)
		{
			return;
		}
		
		// Clears the choices before setState, so step 1 starts with no bonuses and a cost of 0.
		reset();
		
		setState((short) 1);
	}

	@Override
	public final void update()
	{
	}

	@Override
	public final void onResponse(DataReader input, String opcode)
	{
		if (opcode == "busc")
		{
			// Stores the balance returned by the server, which onSelect compares against cost.
			GameState.resourceCount1 = input.readInt();
			
			GameClient.showMessage("Успешно сделано");
			
			reset();
			
			setState((short) 1);
		}
	}

	@Override
	public final void draw(Canvas g, int width, int height, int yOffset)
	{
		g.setColor(GameData.textColor);
		
		final String s;
		
		int y = yOffset;
		
		g.drawAt("Стоимость: " + cost, 2, y);
		g.drawAt(GameUtil.itemDefM, 2 + GameUtil.lookupString(s = "Стоимость: " + cost, GameClient.chatPanel), y);
		
		y += GameData.tileSize;
		
		// Cursor marker, one tile row per option below the cost line.
		g.drawAt(GameUtil.itemDefT, 2, y + selectedIndex * GameData.tileSize);
		
		final int x = 2 + (GameData.roomLimit + 2);
		
		final int count;
		
		if (state == 1)
		{
			for (int i = 0; i < 6; i ++)
			{
				// Row i of step 1 uses key makeKey(2, i), the same key toggleBonus stores, so the
				// marker shows whether that bonus is chosen.
				final int k = MathUtil.makeKey(2, i);
				
				if (bonuses.indexOf(k) >= 0)
				{
					g.drawAt(GameUtil.itemDefP, x, y);
				}
				
				final int iconX = x + (GameData.roomLimit + 2);
				
				g.drawAt((Icon2) GameData.abilityFlagsA.get(k), iconX, y);
				
				final int nameX = iconX + (GameData.roomLimit + 2);
				
				g.drawAt((String) GameData.abilityNames.get(k), nameX, y);
				
				y += GameData.tileSize;
			}
		}
		else if (state == 2)
		{
			count = bets.length;
			
			for (int i = 0; i < count; i ++)
			{
				if (bet == bets[i])
				{
					g.drawAt(GameUtil.itemDefP, x, y);
				}
				
				g.drawAt("+" + bets[i], x + (GameData.roomLimit + 2), y);
				
				y += GameData.tileSize;
			}
		}
		else if (state == 3)
		{
			count = durations.length;
			
			for (int i = 0; i < count; i ++)
			{
				if (duration == durations[i])
				{
					g.drawAt(GameUtil.itemDefP, x, y);
				}
				
				g.drawAt(durations[i] / 3600 + "ч", x + (GameData.roomLimit + 2), y);
				
				y += GameData.tileSize;
			}
		}
		else if (state == 4)
		{
			count = counts.length;
			
			for (int i = 0; i < count; i ++)
			{
				if (this.count == counts[i])
				{
					g.drawAt(GameUtil.itemDefP, x, y);
				}
				
				g.drawNumber(counts[i], x + (GameData.roomLimit + 2), y);
				
				y += GameData.tileSize;
			}
		}
	}

	@Override
	public final void onPress(KeyEvent input)
	{
		switch (input.keyCode)
		{
		case 2:
			move(-1);
			break;
		case 4:
			move(1);
			break;
		case 0:
			toggleBonus();
			break;
		}
	}

	@Override
	public final void onRelease(KeyEvent input)
	{
		// Key 9 moves forward: step 1 opens the button menu, which checks the bonuses before step
		// 2, and step 4 shows the purchase prompt.
		if (input.keyCode == 9)
		{
			if (state == 1)
			{
				GameClient.openMenu(buttons);
			}
			else if (state == 2)
			{
				setState((short) 3);
			}
			else if (state == 3)
			{
				setState((short) 4);
			}
			else if (state == 4)
			{
				GameClient.showStatus("Купить", (short) 1);
			}
		}
		else if (input.keyCode == 10)
		{
			if (state == 1)
			{
				GameClient.popScreen();
			}
			else if (state == 2)
			{
				setState((short) 1);
			}
			else if (state == 3)
			{
				setState((short) 2);
			}
			else if (state == 4)
			{
				setState((short) 3);
			}
		}
	}

	@Override
	public final void onInputSubmit(InputForm context)
	{
	}

	@Override
	public final void onScroll(PointerEvent event)
	{
		final int index;
		
		// Subtracts one because the first tile row holds the cost line, so a y three tiles down
		// picks option 2. In step 1 the tap also toggles that bonus; in later steps select alone
		// records the choice.
		if ((index = event.y / GameData.tileSize - 1) < 0
			|| index >= optionCount())
		{
			return;
		}
		
		select(index);
		
		toggleBonus();
	}

	@Override
	public final void onMouse(ScrollEvent input)
	{
	}

	@Override
	public final void onSelect(short value)
	{
		if (value == 1)
		{
			// cost is recomputed on every choice, so here it matches the current selection.
			if (cost > GameState.resourceCount1)
			{
				GameClient.showMessage("Недостаточно золота");
				
				return;
			}
			
			// Adds the chosen keys into the single "ab" value; the loop starts at 1 because
			// element 0 is already read. The menu check before step 2 means at least one key is
			// present.
			int abilities = bonuses.getInt(0);
			
			for (int i = 1; i < bonuses.size(); i ++)
			{
				abilities += bonuses.getInt(i);
			}
			
			Request output;
			
			(output = new Request("busc")).put("ab", abilities);
			output.put("po", bet);
			output.put("du", duration);
			output.put("c", count);
			
			GameClient.setSessionInfo(output);
		}
	}

	@Override
	public final void onMenuAction(ChoiceMenu source, String alias)
	{
		if (source == buttons)
		{
			if (alias.equals("Далее"))
			{
				// Step 2 can be reached only with at least one bonus.
				if (bonuses.isEmpty())
				{
					GameClient.showMessage("Не заданы бонус(ы) свитка");
					
					return;
				}
				
				setState((short) 2);
			}
			else if (alias.equals("Ваши свитки"))
			{
				GameClient.showScreen((short) 22, (short) 1, null, true);
			}
		}
	}

	private void computePrice()
	{
		if (bonuses.isEmpty())
		{
			cost = 0;
			
			return;
		}
		
		// Base price of 30, doubled for each bonus after the first; for example, two bonuses, bet
		// 20, three days and count 2 give 30*2=60, *2.0=120, *3=360, *2=720.
		double value = 30;
		
		for (int i = 1; i < bonuses.size(); i ++)
		{
			value = value * 2;
		}
		
		if (bet > 0)
		{
			value = value * (bet * 0.1);
		}
		
		if (duration > 0)
		{
			value = value * (duration / (24 * 60 * 60.0));
		}
		
		if (count > 0)
		{
			value = value * count;
		}
		
		cost = MathUtil.round(value);
	}

	private void setState(short state)
	{
		GameClient.closeMenu();
		
		this.state = state;
		
		String message = "";
		String title = "";
		
		if (this.state == 1)
		{
			selectedIndex = 0;
			
			message = "Выберите бонусы свитка";
			title = "Меню";
		}
		else if (state == 2)
		{
			// Returning to a step puts the cursor back on the stored choice; on the first visit
			// select(0) picks and prices the first option.
			if (bet > 0)
			{
				for (int i = 0; i < bets.length; i ++)
				{
					if (bet == bets[i])
					{
						selectedIndex = i;
						
						break;
					}
				}
			}
			else
			{
				select(0);
			}
			
			message = "Выберите силу свитка";
			title = "Далее";
		}
		else if (state == 3)
		{
			if (duration > 0)
			{
				for (int i = 0; i < durations.length; i ++)
				{
					if (duration == durations[i])
					{
						selectedIndex = i;
						
						break;
					}
				}
			}
			else
			{
				select(0);
			}
			
			message = "Выберите длительность свитка";
			title = "Далее";
		}
		else if (state == 4)
		{
			if (count > 0)
			{
				for (int i = 0; i < counts.length; i ++)
				{
					if (count == counts[i])
					{
						selectedIndex = i;
						
						break;
					}
				}
			}
			else
			{
				select(0);
			}
			
			message = "Выберите количество свитков";
			title = "Купить";
		}
		
		GameClient.showTitle(title);
		
		GameClient.showInput(message, true);
	}

	private void toggleBonus()
	{
		if (state == 1)
		{
			final int k = MathUtil.makeKey(2, selectedIndex);
			
			final int index;
			
			if ((index = bonuses.indexOf(k)) >= 0)
			{
				bonuses.removeAt(index);
			}
			else
			{
				bonuses.addInt(k);
			}
			
			computePrice();
		}
	}

	private void move(int count)
	{
		select(selectedIndex + count);
	}

	private void select(int index)
	{
		this.selectedIndex = index;
		
		final int optionCount = optionCount();
		
		// Wraps around; with six options, moving up from 0 gives -1 + 6 = 5.
		while (selectedIndex < 0)
		{
			selectedIndex += optionCount;
		}
		
		while (selectedIndex >= optionCount)
		{
			selectedIndex -= optionCount;
		}
		
		// In steps 2 to 4, moving the cursor is itself the choice, so the value is stored and
		// repriced at once; step 1 waits for toggleBonus.
		if (state == 2)
		{
			this.bet = bets[selectedIndex];
			
			computePrice();
		}
		else if (state == 3)
		{
			this.duration = durations[selectedIndex];
			
			computePrice();
		}
		else if (state == 4)
		{
			this.count = counts[selectedIndex];
			
			computePrice();
		}
	}

	private int optionCount()
	{
		// Defaults to 1 outside steps 1 to 4, so the wrap loops in select always end.
		int count = 1;
		
		if (state == 1)
		{
			count = 6;
		}
		else if (state == 2)
		{
			count = bets.length;
		}
		else if (state == 3)
		{
			count = durations.length;
		}
		else if (state == 4)
		{
			count = counts.length;
		}
		
		return count;
	}

	/**
	 * Leaves selectedIndex and state as they are; both callers follow with setState(1), which
	 * resets the cursor.
	 */
	private void reset()
	{
		cost = 0;
		bonuses.setSize(0);
		bet = 0;
		duration = 0;
		count = 0;
	}
}
