/*
 * Part of the stand-in for the JOGL 1.1 API: the listener bookkeeping shared by the stand-in
 * GLCanvas and GLJPanel. It calls init once per listener, reshape when the listener is new or the
 * drawable's size changed, then display. It draws nothing.
 */
package javax.media.opengl;

import java.awt.EventQueue;
import java.lang.reflect.InvocationTargetException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

class GLDrawableHelper {

    private final List<GLEventListener> listeners = new CopyOnWriteArrayList<GLEventListener>();
    private final Set<GLEventListener> initialized = new HashSet<GLEventListener>();
    private int lastWidth = -1;
    private int lastHeight = -1;

    void addGLEventListener(GLEventListener listener) {
        listeners.add(listener);
    }

    /** Runs init/reshape/display on the event dispatch thread, waiting for it when called from another thread. */
    void display(final GLAutoDrawable drawable) {
        if (EventQueue.isDispatchThread()) {
            invoke(drawable);
            return;
        }
        try {
            EventQueue.invokeAndWait(new Runnable() {

                public void run() {
                    invoke(drawable);
                }
            });
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (InvocationTargetException e) {
            throw new GLException(e.getCause());
        }
    }

    /** Called on the event dispatch thread, from the component's paint or from display(). */
    void invoke(GLAutoDrawable drawable) {
        int width = drawable.getWidth();
        int height = drawable.getHeight();
        boolean resized = width != lastWidth || height != lastHeight;
        if (resized) {
            lastWidth = width;
            lastHeight = height;
        }
        for (GLEventListener listener : listeners) {
            boolean isNew = initialized.add(listener);
            if (isNew) {
                listener.init(drawable);
            }
            if (isNew || resized) {
                listener.reshape(drawable, 0, 0, width, height);
            }
        }
        for (GLEventListener listener : listeners) {
            listener.display(drawable);
        }
    }
}
