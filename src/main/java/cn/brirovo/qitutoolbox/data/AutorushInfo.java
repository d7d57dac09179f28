package cn.brirovo.qitutoolbox.data;

/**
 * Plain holder. Every field stays null or 0 until set.
 */
public class AutorushInfo {
    private String madetime;
    private String name;
    private String romPath;
    /**
     * Size is an int here, while the ROM info classes keep size as a String.
     */
    private int size;

    public String getMadetime() {
        return this.madetime;
    }

    public void setMadetime(String madetime) {
        this.madetime = madetime;
    }

    public String getRomPath() {
        return this.romPath;
    }

    public void setRomPath(String romPath) {
        this.romPath = romPath;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSize() {
        return this.size;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
