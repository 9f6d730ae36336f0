package com.ixvevio.dzhk.server;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in server's tables. Each table starts from its data file (stubs/server/data/NAME.tsv: a header
 * line, then one tab-separated row a line, '#' lines skipped) and then replays what the app posted, which
 * is kept in DATADIR/NAME.log (one row a line as url-encoded pairs; a later row with the same c_id
 * replaces the earlier one, "_del=1" removes it).
 */
public class ServerStore {

	final File c_seed_dir;
	final File c_data_dir;
	private final Map<String, List<Map<String, String>>> c_tables = new LinkedHashMap<String, List<Map<String, String>>>();

	public ServerStore(File seed_dir, File data_dir) {
		c_seed_dir = seed_dir;
		c_data_dir = data_dir;
		c_data_dir.mkdirs();
	}

	/** All rows of a table (a copy of the list; the rows themselves are the stored maps). */
	public synchronized List<Map<String, String>> rows(String table) {
		return new ArrayList<Map<String, String>>(load(table));
	}

	/** The rows whose column equals the value. */
	public synchronized List<Map<String, String>> find(String table, String col, String value) {
		List<Map<String, String>> tmp_list = new ArrayList<Map<String, String>>();
		for (Map<String, String> row : load(table)) {
			if (value.equals(get(row, col))) {
				tmp_list.add(row);
			}
		}
		return tmp_list;
	}

	public synchronized Map<String, String> first(String table, String col, String value) {
		List<Map<String, String>> tmp_list = find(table, col, value);
		return tmp_list.isEmpty() ? null : tmp_list.get(0);
	}

	/** Stores a row (a new c_id when it has none, or replaces the row with its c_id) and logs it. */
	public synchronized Map<String, String> save(String table, Map<String, String> row) {
		List<Map<String, String>> tmp_rows = load(table);
		Map<String, String> tmp_row = new LinkedHashMap<String, String>(row);
		if (get(tmp_row, "c_id").length() == 0) {
			tmp_row.put("c_id", nextid(tmp_rows));
		}
		replace(tmp_rows, tmp_row);
		log(table, tmp_row);
		return tmp_row;
	}

	public synchronized void delete(String table, String id) {
		List<Map<String, String>> tmp_rows = load(table);
		Map<String, String> tmp_row = new LinkedHashMap<String, String>();
		tmp_row.put("c_id", id);
		tmp_row.put("_del", "1");
		replace(tmp_rows, tmp_row);
		log(table, tmp_row);
	}

	/** A new id: one more than the largest numeric c_id, at least 1001. */
	private static String nextid(List<Map<String, String>> rows) {
		long tmp_max = 1000;
		for (Map<String, String> r : rows) {
			try {
				tmp_max = Math.max(tmp_max, Long.parseLong(get(r, "c_id")));
			} catch (NumberFormatException e) {
			}
		}
		return String.valueOf(tmp_max + 1);
	}

	static String get(Map<String, String> row, String col) {
		String tmp_value = row == null ? null : row.get(col);
		return tmp_value == null ? "" : tmp_value;
	}

	private static void replace(List<Map<String, String>> rows, Map<String, String> row) {
		String tmp_id = get(row, "c_id");
		for (int i = 0; i < rows.size(); i++) {
			if (get(rows.get(i), "c_id").equals(tmp_id)) {
				if (row.containsKey("_del")) {
					rows.remove(i);
				} else {
					rows.set(i, row);
				}
				return;
			}
		}
		if (!row.containsKey("_del")) {
			rows.add(row);
		}
	}

	private List<Map<String, String>> load(String table) {
		List<Map<String, String>> tmp_rows = c_tables.get(table);
		if (tmp_rows != null) {
			return tmp_rows;
		}
		tmp_rows = new ArrayList<Map<String, String>>();
		try {
			File tmp_seed = new File(c_seed_dir, table + ".tsv");
			if (tmp_seed.exists()) {
				String[] tmp_head = null;
				for (String line : Files.readAllLines(tmp_seed.toPath(), StandardCharsets.UTF_8)) {
					if (line.trim().length() == 0 || line.startsWith("#")) {
						continue;
					}
					String[] tmp_cells = line.split("\t", -1);
					if (tmp_head == null) {
						tmp_head = tmp_cells;
						continue;
					}
					Map<String, String> tmp_row = new LinkedHashMap<String, String>();
					for (int i = 0; i < tmp_head.length; i++) {
						tmp_row.put(tmp_head[i], i < tmp_cells.length ? tmp_cells[i] : "");
					}
					tmp_rows.add(tmp_row);
				}
			}
			File tmp_log = new File(c_data_dir, table + ".log");
			if (tmp_log.exists()) {
				for (String line : Files.readAllLines(tmp_log.toPath(), StandardCharsets.UTF_8)) {
					if (line.length() > 0) {
						Map<String, String> tmp_row = decode(line);
						if (get(tmp_row, "c_id").length() == 0) {
							tmp_row.put("c_id", nextid(tmp_rows));
						}
						replace(tmp_rows, tmp_row);
					}
				}
			}
		} catch (IOException e) {
			throw new IllegalStateException("table " + table + ": " + e);
		}
		c_tables.put(table, tmp_rows);
		return tmp_rows;
	}

	private void log(String table, Map<String, String> row) {
		StringBuilder tmp_line = new StringBuilder();
		for (Map.Entry<String, String> e : row.entrySet()) {
			if (tmp_line.length() > 0) {
				tmp_line.append('&');
			}
			tmp_line.append(URLEncoder.encode(e.getKey(), StandardCharsets.UTF_8)).append('=')
					.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), StandardCharsets.UTF_8));
		}
		try (Writer w = new OutputStreamWriter(new FileOutputStream(new File(c_data_dir, table + ".log"), true),
				StandardCharsets.UTF_8)) {
			w.write(tmp_line.append('\n').toString());
		} catch (IOException e) {
			throw new IllegalStateException("table " + table + ": " + e);
		}
	}

	/** "a=1&b=2" (url-encoded) to a map. */
	static Map<String, String> decode(String text) {
		Map<String, String> tmp_map = new LinkedHashMap<String, String>();
		if (text == null || text.length() == 0) {
			return tmp_map;
		}
		for (String pair : text.split("&")) {
			int i = pair.indexOf('=');
			String tmp_key = i < 0 ? pair : pair.substring(0, i);
			String tmp_value = i < 0 ? "" : pair.substring(i + 1);
			tmp_map.put(unescape(tmp_key), unescape(tmp_value));
		}
		return tmp_map;
	}

	private static String unescape(String s) {
		try {
			return URLDecoder.decode(s, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}
}
