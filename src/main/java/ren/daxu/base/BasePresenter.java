package ren.daxu.base;

/**
 * Presenter base: subscribe when the view starts listening, unsubscrble when it stops.
 */
public interface BasePresenter {
    void subscribe();

    void unsubscrble();
}
