package gephi.io;

import gephi.data.Workspace;

/**
 * Interface to implements to write an import module and modify the current workspace.
 * 
 */
public interface ImporterDynamic
{

    /**
     * Import data from source file or stream and put thems into the current workpace.
     * @param workspace current workspace
     * @throws ImportException all exceptions inside plugin must be wrapped in ImportException
     */
    public void importData(Workspace workspace) throws ImportException;
}
