package net.dalvavo.core;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The groups of settings contributed besides the basic ones. Each class path resource
 * {@value #RESOURCE} maps a group name to the list of the setting keys in that group; a group
 * contributed twice keeps the first list found.
 */
public final class GroupRegistry {

	static final String RESOURCE = "META-INF/setting-groups.properties";

	private static final Logger logger = LoggerFactory.getLogger(GroupRegistry.class);

	private static Map<String, String> groups;

	private GroupRegistry() {
	}

	/**
	 * The contributed groups, by group name in name order, each with its setting keys.
	 */
	public static synchronized Map<String, String> getGroups() {
		if (groups == null) {
			groups = Collections.unmodifiableMap(load());
		}
		return groups;
	}

	private static Map<String, String> load() {
		Map<String, String> result = new TreeMap<>();
		ClassLoader loader = GroupRegistry.class.getClassLoader();
		try {
			Enumeration<URL> resources = loader.getResources(RESOURCE);
			while (resources.hasMoreElements()) {
				URL url = resources.nextElement();
				Properties properties = new Properties();
				try (InputStream in = url.openStream();
						Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
					properties.load(reader);
				} catch (IOException e) {
					logger.warn("Cannot read setting groups from {}", url, e);
					continue;
				}
				for (String name : properties.stringPropertyNames()) {
					result.putIfAbsent(name, properties.getProperty(name));
				}
			}
		} catch (IOException e) {
			logger.warn("Cannot look up setting groups", e);
		}
		return result;
	}
}
