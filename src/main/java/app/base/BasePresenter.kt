package app.base

/**
 * A presenter and the view it answers.
 */
abstract class BasePresenter<V : BaseView>(protected val baseView: V)
