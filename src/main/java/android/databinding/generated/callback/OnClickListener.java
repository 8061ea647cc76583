package android.databinding.generated.callback;

/**
 * The click listener a data-binding build generates for listener expressions: it forwards each
 * click to its binding together with the id of the view's expression.
 */
public final class OnClickListener implements android.view.View.OnClickListener {
    final Listener mListener;
    final int mSourceId;

    /**
     * One binding can create several of these, each with the source id of its own view's
     * expression.
     */
    public OnClickListener(Listener listener, int sourceId) {
        mListener = listener;
        mSourceId = sourceId;
    }

    @Override
    public void onClick(android.view.View callbackArg_0) {
        // The source id lets one binding tell apart clicks from several views.
        mListener._internalCallbackOnClick(mSourceId, callbackArg_0);
    }

    /** Implemented by a binding that runs the listener expression of the given source id. */
    public interface Listener {
        void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0);
    }
}
