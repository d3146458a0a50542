/*
 * super.onCreate() runs first, so the base application is set up before the bus entry is
 * registered, which happens once per process start.
 */
package ctrip.android.customerservice;

import ctrip.android.bus.Bus;
import ctrip.android.customerservice.livechat.common.CTCSBusObject;
import ctrip.base.component.CtripBaseApplication;

/**
 * The module's start: puts its bus entry on the Bus under the host "customerservice".
 */
public class CustomerServiceApplication extends CtripBaseApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        Bus.register(new CTCSBusObject("customerservice"));
    }
}
