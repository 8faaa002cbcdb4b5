package bratezo.in.onlook;

/**
 * One entry of the drawer menu grid: its name, its icon and whether it is the selected one.
 */
public class MainActivityModel {
    private String menuName;
    private int menuIcon;
    private boolean selected;

    public String getMenuName() {
        return menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public int getMenuIcon() {
        return menuIcon;
    }

    public void setMenuIcon(int menuIcon) {
        this.menuIcon = menuIcon;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
