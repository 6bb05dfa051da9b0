package gephi.io;

/**
 * Interface to implements to write an import module.
 * 
 */
public interface Importer
{

    /**
     * Import data from source file or stream and put thems into the report object.
     * @param container the import report
     * @throws ImportException all exceptions inside plugin must be wrapped in ImportException
     */
    public void importData(ImportContainer container) throws ImportException;
}
