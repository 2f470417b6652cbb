/*
 * The plugin's main class, which the Hytale server loads through manifest.json: setup creates the
 * injector, start shows head text, shutdown removes it and stops the timers.
 */
package net.ralletro.pulse;

import com.hypixel.hytale.server.core.plugin.JavaPlugin;
import com.hypixel.hytale.server.core.plugin.JavaPluginInit;

import net.ralletro.pulse.library.guice.Guice;
import net.ralletro.pulse.library.guice.Injector;
import net.ralletro.pulse.logging.FLogger;
import net.ralletro.pulse.platform.render.HeadTextRender;
import net.ralletro.pulse.platform.render.HytaleHeadTextRender;
import net.ralletro.pulse.scheduler.TaskScheduler;

public class RalletroPulse extends JavaPlugin {

    Injector injector;

    public RalletroPulse(JavaPluginInit init) {
        super(init);
    }

    @Override
    protected void setup() {
        injector = Guice.createInjector(new PulseModule());
    }

    @Override
    protected void start() {
        injector.getInstance(HeadTextRender.class).reload();
        injector.getInstance(FLogger.class).info("RalletroPulse started");
    }

    @Override
    protected void shutdown() {
        RalletroPulseAPI.setDisabling(true);
        injector.getInstance(HytaleHeadTextRender.class).removeAll();
        injector.getInstance(TaskScheduler.class).shutdown();
        injector.getInstance(FLogger.class).info("RalletroPulse stopped");
    }
}
