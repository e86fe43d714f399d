/*
 * Two chains of default methods let an implementer override any one name and still be reached.
 * Overriding a method stops its chain there unless the override calls the next link. With nothing
 * overridden, x and g end the chains and do nothing, so the outcome is dropped without notice.
 */
package tasks;

/**
 * Receives the outcome of a promotions-server task on the main thread. The screens name the pair
 * of callbacks in several ways (onSucesso/onErro, onTaskSuccess/onTaskError, onTarefaConcluida/
 * onTarefaErro, onSuccess/onFailure, x/g); each screen implements one pair and the task calls
 * onSucesso or onErro, which reach that pair through the defaults below.
 */
public interface PromocoesListener {

    /**
     * An override here catches every success, and the later names in the chain are never called
     * unless this override calls them.
     */
    default void onSucesso(TaskResult tarefa) {
        onTaskSuccess(tarefa);
    }

    default void onTaskSuccess(TaskResult tarefa) {
        onTarefaConcluida(tarefa);
    }

    default void onTarefaConcluida(TaskResult tarefa) {
        onSuccess(tarefa);
    }

    default void onSuccess(TaskResult tarefa) {
        x(tarefa);
    }

    default void x(TaskResult tarefa) {
    }

    /**
     * Same rule for errors: an override of onErro keeps onTaskError, onTarefaErro, onFailure and g
     * from running.
     */
    default void onErro(TaskResult tarefa) {
        onTaskError(tarefa);
    }

    default void onTaskError(TaskResult tarefa) {
        onTarefaErro(tarefa);
    }

    default void onTarefaErro(TaskResult tarefa) {
        onFailure(tarefa);
    }

    default void onFailure(TaskResult tarefa) {
        g(tarefa);
    }

    default void g(TaskResult tarefa) {
    }
}
