/*
 * Declares the single method that injects dependencies into an RSCSService.
 */
package rscs.service;

import no.nordicsemi.android.rscs.repository.RSCSService;

public interface RscsServiceComponent {
    public void inject(final RSCSService service);
}
