/*
 * Keeps the view and builds the model with createModel, which runs before the subclass's fields
 * are initialized.
 */
package com.almevio.bluetooth.base.mvp;

public abstract class BasePresenter<V extends BaseView, M extends BaseModel> {
    protected V listener;
    protected M model;

    public BasePresenter(V listener) {
        this.listener = listener;
        model = createModel();
    }

    public abstract M createModel();
}
