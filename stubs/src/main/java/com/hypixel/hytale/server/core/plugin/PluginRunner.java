/*
 * Stand-in for the Hytale server's part: loads the plugin jar named on the command line as the
 * server does (the class that its manifest.json names as Main), sets it up and starts it, and
 * shuts it down at the end of standard input.
 */
package com.hypixel.hytale.server.core.plugin;

import com.hypixel.hytale.server.core.universe.Universe;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class PluginRunner {

    private static final Pattern MAIN = Pattern.compile("\"Main\"\\s*:\\s*\"([^\"]+)\"");

    private PluginRunner() {
    }

    public static void main(String[] args) throws Exception {
        URL jar = Path.of(args[0]).toUri().toURL();
        try (URLClassLoader loader = new URLClassLoader(new URL[]{jar}, PluginRunner.class.getClassLoader())) {
            String manifest;
            try (InputStream in = loader.findResource("manifest.json").openStream()) {
                manifest = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }

            Matcher main = MAIN.matcher(manifest);
            if (!main.find()) {
                throw new IllegalStateException("manifest.json names no Main");
            }

            JavaPlugin plugin = (JavaPlugin) loader.loadClass(main.group(1))
                    .getConstructor(JavaPluginInit.class)
                    .newInstance(new JavaPluginInit());
            plugin.setup();
            plugin.start();

            System.in.transferTo(OutputStream.nullOutputStream());

            plugin.shutdown();
            Universe.get().shutdown();
        }
    }
}
