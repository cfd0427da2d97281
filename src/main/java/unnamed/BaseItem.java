/*
 * Holds the fields shared by reply and status rows; Color3's readers fill them and each subclass's
 * write draws them.
 */
package unnamed;

public abstract class BaseItem extends Fragment {

	public int count;
	public int value;
	public short typeId;
	public short subType;
	public String text;
	public Fragment child;
	public boolean visible;
}
