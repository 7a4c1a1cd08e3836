/*
 * Extension that ignores its receiver, even null, and always returns the shared empty
 * CreationExtras.
 */
package app.lifecycle

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * 返回默认的空 [CreationExtras]
 */
fun HasDefaultViewModelProviderFactory?.getDefaultCreationExtras(): CreationExtras {
    return CreationExtras.Empty
}
