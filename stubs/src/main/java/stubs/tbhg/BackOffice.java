// Stand-in for the back-office ("tbhg") servers behind the gardevia SOAP services: the rows they
// answer from, read from stubs/data/tbhg/backoffice.txt (folder: system property stubs.data).
package stubs.tbhg;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The data file holds one row a line: the table's name, then key=value fields, all separated by
 * '|'. Every row has a uid (the owner's ID); a field "file" names a document under the data
 * folder, handed out as its absolute path in filePath.
 */
public class BackOffice {
	static File dataDir() {
		return new File(System.getProperty("stubs.data", "stubs/data"), "tbhg");
	}

	/** Rows of the table whose fields equal every given key/value pair (an empty value matches any). */
	static List<Map<String, String>> rows(String table, String... keyValues) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		try {
			for (String line : Files.readAllLines(new File(dataDir(), "backoffice.txt").toPath(), StandardCharsets.UTF_8)) {
				String[] parts = line.split("\\|");
				if (line.startsWith("#") || !parts[0].equals(table))
					continue;
				Map<String, String> row = new LinkedHashMap<String, String>();
				for (int i = 1; i < parts.length; i++)
					row.put(parts[i].substring(0, parts[i].indexOf('=')), parts[i].substring(parts[i].indexOf('=') + 1));
				boolean match = true;
				for (int i = 0; i < keyValues.length; i += 2)
					match &= keyValues[i + 1].length() == 0 || keyValues[i + 1].equals(row.get(keyValues[i]));
				if (match)
					rows.add(row);
			}
		} catch (IOException e) {
			throw new IllegalStateException("back-office data unreadable: " + e.getMessage(), e);
		}
		return rows;
	}

	/** Rows of the table owned by uid whose yyyyMMdd date field lies in [start, end]; an empty bound is open. */
	static List<Map<String, String>> select(String table, String uid, String dateKey, String start, String end, String... keyValues) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> row : rows(table, keyValues)) {
			String date = row.get(dateKey);
			if (uid.equals(row.get("uid")) && (start.length() == 0 || date.compareTo(start) >= 0) && (end.length() == 0 || date.compareTo(end) <= 0))
				rows.add(row);
		}
		return rows;
	}

	/** Page pageNum (counted from 1; below 1 gives the first) of pageSize rows; a pageSize below 1 gives all. */
	static List<Map<String, String>> page(List<Map<String, String>> rows, Integer pageSize, Integer pageNum) {
		if (pageSize == null || pageSize.intValue() < 1)
			return rows;
		int from = Math.max(0, (pageNum == null ? 0 : pageNum.intValue() - 1) * pageSize.intValue());
		return rows.subList(Math.min(from, rows.size()), Math.min(from + pageSize.intValue(), rows.size()));
	}

	/** The rows as beans of the class, each field set from the property of the same name. */
	@SuppressWarnings("unchecked")
	static <T> T[] beans(List<Map<String, String>> rows, Class<T> type) {
		T[] beans = (T[]) java.lang.reflect.Array.newInstance(type, rows.size());
		for (int i = 0; i < beans.length; i++)
			beans[i] = bean(rows.get(i), type);
		return beans;
	}

	static <T> T bean(Map<String, String> row, Class<T> type) {
		if (row == null)
			return null;
		try {
			T bean = type.getDeclaredConstructor().newInstance();
			for (PropertyDescriptor p : Introspector.getBeanInfo(type).getPropertyDescriptors()) {
				String value = p.getName().equals("filePath") && row.containsKey("file") ? new File(dataDir(), row.get("file")).getAbsolutePath()
						: row.get(p.getName());
				if (value == null || p.getWriteMethod() == null)
					continue;
				Class<?> t = p.getPropertyType();
				p.getWriteMethod().invoke(bean, t == Integer.class || t == int.class ? (Object) Integer.valueOf(value) : value);
			}
			return bean;
		} catch (Exception e) {
			throw new IllegalStateException("bad back-office row " + row + ": " + e, e);
		}
	}

	static Map<String, String> first(List<Map<String, String>> rows) {
		return rows.isEmpty() ? null : rows.get(0);
	}
}
