/*
 * Pages through a server-held list of chapters, lets users with the edit right create, rename and
 * delete them, and opens a chosen chapter in another screen. handleServer with flag 1 sets up the
 * pager and requests page 0. Every list request ("ghp", "chp", "dhp") passes through
 * addChapterFields, which records the page offset, and the matching reply rebuilds the chapters
 * array and hands it to the pager. The renaming flag, set from the menus, decides whether a
 * submitted title creates a chapter or renames currentChapter. Deletion is confirmed through a
 * status prompt whose answer returns as onSelect with flag 1.
 */
package unnamed;

import fendelix.main.GameClient;
import fendelix.main.GameState;

public class ChapterScreen extends PagedScreen
{
	private Caption currentChapter;
	private Caption[] chapters = new Caption[0];
	private boolean renaming;
	private String newTitle;
	private final ChoiceMenu chapterMenu = new ChoiceMenu(new String[] {"Перейти", "Изменить заголовок", "Удалить раздел"});
	private final InputForm titleField = new InputForm(30, "Название раздела");

	@Override
	public void handleServer(short flag, Packet data)
	{
		if (flag == 1)
		{
			GameClient.showInput("Справка", false);
			ViewOptions block;
			block = new ViewOptions();
			block.showHeader = false;
			super.setPager(block);
			this.onPageSelect(0);
		}
	}

	@Override
	public void update()
	{
	}

	@Override
	public void onResponse(DataReader res, String info)
	{
		// The three list requests share one reply layout: a page-count byte, an item-count byte,
		// then an id byte and a title string for each item.
		if (info == "ghp" || info == "chp" || info == "dhp")
		{
			// The page becomes current only once the reply arrives, using the offset stored when
			// the request was sent.
			this.currentPage = this.pageOffset;
			this.totalPages = res.readByte();
			this.chapters = new Caption[res.readByte()];
			for (int i = 0; i < this.chapters.length; i++)
			{
				this.chapters[i] = new Caption(res.readByte(), res.readString());
			}
			super.setItems(this.chapters, true);
			return;
		}
		if (info == "ehph")
		{
			// The title shown changes only after the server answers, using the text stored at
			// submit time; currentChapter is still the chapter selected when renaming started.
			this.currentChapter.text = this.newTitle;
		}
	}

	@Override
	public void onInputSubmit(InputForm field)
	{
		if (field == this.titleField)
		{
			String s = field.getText(0);
			if (s.length() == 0)
			{
				GameClient.showMessage("Недопустимое значение");
				return;
			}
			// Create sends the title together with the current page and capacity, so the reply is
			// the refreshed page rather than a bare acknowledgement.
			if (!this.renaming)
			{
				Request block = new Request("chp");
				block.putString("h", s);
				this.addChapterFields(this.currentPage, block);
				GameClient.setSessionInfo(block);
				return;
			}
			this.newTitle = s;
			Request block = new Request("ehph");
			block.putInt("pid", this.currentChapter.kind);
			block.putString("nh", s);
			GameClient.setSessionInfo(block);
			return;
		}
		super.onInputSubmit(field);
	}

	@Override
	public void onSelect(short flags)
	{
		// Flag 1 is the code passed to showStatus when "Удалить раздел" is chosen, so it arrives
		// here only after that confirmation.
		if (flags == 1)
		{
			Request block = new Request("dhp");
			block.putInt("pid", this.currentChapter.kind);
			this.addChapterFields(this.currentPage, block);
			GameClient.setSessionInfo(block);
		}
	}

	@Override
	public void onMenuAction(ChoiceMenu menu, String option)
	{
		if (menu == this.navButtons)
		{
			if (option.equals("Создать раздел"))
			{
				this.renaming = false;
				this.titleField.clear();
				GameClient.setActiveField(this.titleField);
				return;
			}
			super.onMenuAction(menu, option);
			return;
		}
		if (menu == this.chapterMenu)
		{
			if (option.equals("Перейти"))
			{
				this.updateStatus();
				return;
			}
			if (option.equals("Изменить заголовок"))
			{
				this.renaming = true;
				this.titleField.setText(0, this.currentChapter.text);
				GameClient.setActiveField(this.titleField);
				return;
			}
			if (option.equals("Удалить раздел"))
			{
				GameClient.showStatus("Удалить раздел", (short)1);
			}
		}
	}

	@Override
	protected void onRefresh()
	{
		int sel = this.listView.getSelectedIndex();
		// The list index maps straight into chapters because the same array, in the same order,
		// was given to setItems.
		this.currentChapter = this.chapters[sel];
		// users with edit rights get the chapter menu, others open it directly
		if (ChapterScreen.hasRight())
		{
			this.onNavigate(this.chapterMenu);
			return;
		}
		this.updateStatus();
	}

	@Override
	protected void onNavigate(ChoiceMenu menu)
	{
		// The navigation menu is rebuilt on every open, so the create button follows the current
		// right.
		if (menu == this.navButtons)
		{
			Packet options = new Packet();
			super.addNavButtons(options);
			if (ChapterScreen.hasRight())
			{
				options.addElement("Создать раздел");
			}
			this.navButtons.setItems(options);
		}
		GameClient.openMenu(menu);
	}

	@Override
	protected void onPageSelect(int page)
	{
		Request block = new Request("ghp");
		this.addChapterFields(page, block);
		GameClient.setSessionInfo(block);
	}

	private static boolean hasRight()
	{
		// The right is bit value 2 in GameState.counter7, read afresh on each call rather than
		// cached.
		return GameUtil.hasAllFlags(GameState.counter7, 2);
	}

	private void updateStatus()
	{
		Packet data;
		data = new Packet(2);
		data.addElement(this.currentChapter);
		data.addBoolean(ChapterScreen.hasRight());
		// The packet carries the chapter as element 0 and the right as element 1.
		GameClient.showScreen((short)58, (short)1, data, true);
	}

	// remembers the requested page and adds the paging fields to the request
	private void addChapterFields(int page, Request block)
	{
		this.pageOffset = page;
		block.putInt("pl", page);
		block.putInt("c", this.pageCapacity);
	}
}
