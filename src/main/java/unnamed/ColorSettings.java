/*
 * Display switches read by Effect; defaults show level and stats, stats in silver.
 */
package unnamed;

public final class ColorSettings {
 public Color3 color;
 public boolean visible;
 public boolean enabled;

 public ColorSettings() {
 this.color = Colors.silver;
 this.visible = true;
 this.enabled = true;
 }
}
