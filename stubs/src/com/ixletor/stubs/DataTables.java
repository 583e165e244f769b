/*
 * Stub, not the real cloud service: the app data tables of the replacement server, kept in an
 * embedded H2 database. Tables and columns are made as rows arrive: a column whose first value is a
 * JSON number holds numbers, any other holds text, and every value goes in as a parameter and comes
 * back as text; conditions and the SQL-query form are the SQL text the library sends.
 */
package com.ixletor.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.MathContext;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DataTables {
    private static final Pattern NAME = Pattern.compile("[A-Za-z_][A-Za-z0-9_]*");
    private static final Pattern SORT = Pattern.compile("\\s*([A-Za-z_][A-Za-z0-9_]*)\\s*(asc|desc)?\\s*", Pattern.CASE_INSENSITIVE);
    private static final Pattern AGGREGATE = Pattern.compile("\\s*(count|sum|avg|min|max)\\s*\\(\\s*(.*?)\\s*\\)\\s*", Pattern.CASE_INSENSITIVE);
    private static final Pattern LIMIT = Pattern.compile("\\s*(\\d+)\\s*(?:,\\s*(\\d+)\\s*)?");

    private final Connection db;
    /** Column names as the app spelt them, by lower-case name, so rows come back in that spelling. */
    private final Map<String, String> spelling = new HashMap<String, String>();

    public DataTables() throws SQLException {
        db = DriverManager.getConnection("jdbc:h2:mem:stub;DB_CLOSE_DELAY=-1;NON_KEYWORDS=VALUE,KEY,USER,YEAR,MONTH,DAY");
    }

    static String name(String name) throws SQLException {
        if (name == null || !NAME.matcher(name).matches()) {
            throw new SQLException("bad table or column name: " + name);
        }
        return name;
    }

    /** A column name, or one of count, sum, avg, min and max of a column name. */
    static String field(String field) throws SQLException {
        Matcher m = AGGREGATE.matcher(field);
        return m.matches() ? m.group(1) + "(" + name(m.group(2)) + ")" : name(field);
    }

    /** Inserts each row, making the table and its columns first; gives the count per row. */
    public synchronized List<Integer> insert(String table, JsonArray rows) throws SQLException {
        List<Integer> counts = new ArrayList<Integer>();
        for (JsonElement e : rows) {
            JsonObject row = e.getAsJsonObject();
            addColumns(table, row);
            StringBuilder cols = new StringBuilder();
            StringBuilder marks = new StringBuilder();
            List<String> values = new ArrayList<String>();
            for (Map.Entry<String, JsonElement> c : row.entrySet()) {
                cols.append(cols.length() == 0 ? "" : ",").append(name(c.getKey()));
                marks.append(marks.length() == 0 ? "?" : ",?");
                values.add(text(c.getValue()));
            }
            counts.add(update("INSERT INTO " + name(table) + " (" + cols + ") VALUES (" + marks + ")", values));
        }
        return counts;
    }

    /** Sets the given columns on the rows matching conditions; gives the count changed. */
    public synchronized int update(String table, JsonObject set, String conditions) throws SQLException {
        addColumns(table, set);
        StringBuilder sql = new StringBuilder("UPDATE " + name(table) + " SET ");
        List<String> values = new ArrayList<String>();
        for (Map.Entry<String, JsonElement> c : set.entrySet()) {
            sql.append(values.isEmpty() ? "" : ",").append(name(c.getKey())).append("=?");
            values.add(text(c.getValue()));
        }
        return update(sql + where(conditions), values);
    }

    public synchronized int delete(String table, String conditions) throws SQLException {
        return update("DELETE FROM " + name(table) + where(conditions), new ArrayList<String>());
    }

    /** SELECT fields FROM tables WHERE conditions ORDER BY sort LIMIT limit, rows as objects. */
    public synchronized JsonArray select(JsonArray fields, List<String> tables, String conditions,
            String sort, String limit) throws SQLException {
        StringBuilder sql = new StringBuilder("SELECT ");
        if (fields == null || fields.size() == 0) {
            sql.append("*");
        } else {
            for (int i = 0; i < fields.size(); i++) {
                sql.append(i == 0 ? "" : ",").append(field(fields.get(i).getAsString()));
            }
        }
        sql.append(" FROM ");
        for (int i = 0; i < tables.size(); i++) {
            sql.append(i == 0 ? "" : ",").append(name(tables.get(i)));
        }
        sql.append(where(conditions));
        if (sort != null && !sort.trim().isEmpty()) {
            sql.append(" ORDER BY ");
            String[] parts = sort.split(",");
            for (int i = 0; i < parts.length; i++) {
                Matcher m = SORT.matcher(parts[i]);
                if (!m.matches()) {
                    throw new SQLException("bad sort: " + sort);
                }
                sql.append(i == 0 ? "" : ",").append(m.group(1)).append(m.group(2) == null ? "" : " " + m.group(2));
            }
        }
        List<String> values = new ArrayList<String>();
        if (limit != null && !limit.trim().isEmpty()) {
            Matcher m = LIMIT.matcher(limit);
            if (!m.matches()) {
                throw new SQLException("bad limit: " + limit);
            }
            sql.append(" LIMIT CAST(? AS INT) OFFSET CAST(? AS INT)");
            values.add(m.group(2) == null ? m.group(1) : m.group(2));
            values.add(m.group(2) == null ? "0" : m.group(1));
        }
        PreparedStatement st = prepare(sql.toString(), values);
        try {
            ResultSet rs = st.executeQuery();
            ResultSetMetaData md = rs.getMetaData();
            JsonArray out = new JsonArray();
            while (rs.next()) {
                JsonObject row = new JsonObject();
                for (int i = 1; i <= md.getColumnCount(); i++) {
                    String label = md.getColumnLabel(i).toLowerCase(Locale.ROOT);
                    String spelt = spelling.get(label);
                    Object value = rs.getObject(i);
                    row.addProperty(spelt == null ? label : spelt, value instanceof BigDecimal
                            ? ((BigDecimal) value).round(MathContext.DECIMAL128).stripTrailingZeros().toPlainString()
                            : rs.getString(i));
                }
                out.add(row);
            }
            return out;
        } finally {
            st.close();
        }
    }

    private void addColumns(String table, JsonObject row) throws SQLException {
        StringBuilder cols = new StringBuilder();
        for (Map.Entry<String, JsonElement> c : row.entrySet()) {
            cols.append(cols.length() == 0 ? "" : ",").append(name(c.getKey())).append(type(c.getValue()));
            spelling.put(c.getKey().toLowerCase(Locale.ROOT), c.getKey());
        }
        update("CREATE TABLE IF NOT EXISTS " + name(table) + " (" + cols + ")", new ArrayList<String>());
        for (Map.Entry<String, JsonElement> c : row.entrySet()) {
            update("ALTER TABLE " + table + " ADD COLUMN IF NOT EXISTS " + c.getKey() + type(c.getValue()), new ArrayList<String>());
        }
    }

    private static String type(JsonElement value) {
        return value.isJsonPrimitive() && value.getAsJsonPrimitive().isNumber() ? " DECFLOAT" : " VARCHAR";
    }

    private static String where(String conditions) {
        return conditions == null || conditions.trim().isEmpty() ? "" : " WHERE " + conditions;
    }

    private static String text(JsonElement value) {
        return value == null || value.isJsonNull() ? null
                : value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    private int update(String sql, List<String> values) throws SQLException {
        PreparedStatement st = prepare(sql, values);
        try {
            return st.executeUpdate();
        } finally {
            st.close();
        }
    }

    private PreparedStatement prepare(String sql, List<String> values) throws SQLException {
        PreparedStatement st = db.prepareStatement(sql);
        for (int i = 0; i < values.size(); i++) {
            st.setString(i + 1, values.get(i));
        }
        return st;
    }
}
