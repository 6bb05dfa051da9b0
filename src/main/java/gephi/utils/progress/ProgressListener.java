package gephi.utils.progress;

/**
 * Interface d'écoute de l'évolution d'une tâche.
 */
public interface ProgressListener
{
    /**
     * Cette méthode est appelée lors d'un changement dans les données de la tâche.
     * @param event Evenement contenant le type et les données
     */
    public void progressChanged(ProgressEvent event);
}
