/*
 * Plain data holder for one slice: an index and a name in public fields that are also reachable
 * through getters and setters. The fixed path prefix is never combined with them here.
 */
package app.ui;

public class LevelSlice {
    public final String slicePathPrefix = "res/LevelVideo/Level1/slice/";
    public int sliceIndex;
    public String sliceName;

    public String getSliceName() {
        return sliceName;
    }

    public void setSliceName(String sliceName) {
        this.sliceName = sliceName;
    }

    public int getSliceIndex() {
        return sliceIndex;
    }

    public void setSliceIndex(int sliceIndex) {
        this.sliceIndex = sliceIndex;
    }
}
