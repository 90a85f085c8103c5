package Model;

/**
 * Something that can be closed by a part it shows (e.g. the map side panel).
 */
public interface InterfaceCloseOperation {

    public void close();
}
