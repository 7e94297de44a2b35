package editor.projector.face.visu.com.faceprojectoreditor.exit_page_new.model;

/**
 * One promoted app: its name, store link, icon link, the icon saved on the device and the
 * version of the entry.
 */
public class AdItem {

    private String name;
    private String iconLink;
    private String localIconPath;
    private String playStoreLink;
    private int versionNumber;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconLink() {
        return iconLink;
    }

    public void setIconLink(String iconLink) {
        this.iconLink = iconLink;
    }

    public String getLocalIconPath() {
        return localIconPath;
    }

    public void setLocalIconPath(String localIconPath) {
        this.localIconPath = localIconPath;
    }

    public String getPlayStoreLink() {
        return playStoreLink;
    }

    public void setPlayStoreLink(String playStoreLink) {
        this.playStoreLink = playStoreLink;
    }

    public int getVersionNumber() {
        return versionNumber;
    }

    public void setVersionNumber(int versionNumber) {
        this.versionNumber = versionNumber;
    }

    /** Returns a new item with the fields of the given one. */
    public AdItem copy(AdItem item) {
        AdItem copy = new AdItem();
        copy.setName(item.getName());
        copy.setIconLink(item.getIconLink());
        copy.setLocalIconPath(item.getLocalIconPath());
        copy.setPlayStoreLink(item.getPlayStoreLink());
        copy.setVersionNumber(item.getVersionNumber());
        return copy;
    }
}
