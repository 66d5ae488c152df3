// Stand-in for CameraX (a device; CameraX 1.5 can't build here): the base of the use cases that
// ProcessCameraProvider binds to a lifecycle.
package androidx.camera.core;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

public abstract class UseCase {
    LifecycleOwner owner;

    /** Set by the provider when bound, cleared when unbound. */
    public void setBoundOwner(LifecycleOwner owner) {
        this.owner = owner;
    }

    /** Bound to a lifecycle that has not been destroyed. */
    boolean isBound() {
        return owner != null && owner.getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED;
    }
}
