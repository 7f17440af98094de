/*
 * Gives Hilt's ActivityRetainedLifecycle the second name ViewModelLifecycleComponent.
 */
package app.retained

typealias ViewModelLifecycleComponent = dagger.hilt.android.ActivityRetainedLifecycle
