package Model.Utilities;

/**
 * Interface to the SelectedDistrict Keyadapter
 *
 */
public interface SelectedDistrictKeyAdapterInterface {

    /**
     * reports that there was a keystroke ENTER
     *
     * @param source Source object
     */
    public void enterTyped(Object source);



}
