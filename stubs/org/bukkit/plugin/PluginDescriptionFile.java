// Stand-in for the Bukkit API: what a plug-in's plugin.yml says.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.List;
import java.util.Map;
import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile {
	private final Map<String, Object> values;

	public PluginDescriptionFile(InputStream in) {
		values = new Yaml().load(in);
	}

	public String getName() {
		return (String) values.get("name");
	}

	public String getMain() {
		return (String) values.get("main");
	}

	public String getVersion() {
		return String.valueOf(values.get("version"));
	}

	@SuppressWarnings("unchecked")
	public List<String> getAuthors() {
		// Bukkit also reads the author key and gives an empty list, not null, when none is set.
		return (List<String>) values.get("authors");
	}

	@SuppressWarnings("unchecked")
	public Map<String, Map<String, Object>> section(String key) {
		return (Map<String, Map<String, Object>>) values.getOrDefault(key, Map.of());
	}
}
