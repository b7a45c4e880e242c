package app.core.base.mvp

import app.base.BasePresenter
import app.clean.base.BaseActivity

/**
 * A screen whose logic lives in its presenter.
 */
abstract class BaseMvpActivity<P : BasePresenter<*>> : BaseActivity() {
    abstract val presenter: P
}
