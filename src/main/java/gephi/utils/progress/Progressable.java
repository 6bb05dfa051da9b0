package gephi.utils.progress;

/**
 * L'interface Progressable permet à une classe de lancer des évenements de
 * progression lors de son exécution.
 */
public interface Progressable
{
    /**
     * Cette méthode donne le gestionnaire de progression à la tâche qui implémente.
     * Cette méthode sera appelé avant toute exécution. La tâche peut soit utiliser
     * cet objet pour créer une nouvelle tâche de progression, soit elle ignre cette
     * méthode en ne créant aucune méthode. Dans l'exécution, on vérifira pour la non
     * nullité de cette tâche.
     * @param progressManager Gestionnaire de progression.
     */
    void setProgressManager(ProgressManager progressManager);
}
