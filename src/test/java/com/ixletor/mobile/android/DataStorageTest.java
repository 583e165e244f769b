/*
 * Robolectric tests for data storage in two forms. The handler objects (DataStorageObj,
 * AmtDataStorageObj, UserObj) post their results to a Stub.Inbox as messages coded 1009 for save,
 * 1010 for fetch, 1011 for delete, 1012 for modify and -1 for failure. The listener-based
 * AmtDataObject classes instead report to a Body or an anonymous listener. Each test uses a fresh
 * table, saves rows through one path and reads them back with fetches sorted by name, so a
 * comma-joined name string is what gets asserted. The last tests check DataParse and the condition
 * text of both AmtWhere classes without the server.
 */
package com.ixletor.mobile.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.ixletor.mobile.android.business.AmtDataStorageObj;
import com.ixletor.mobile.android.business.AmtWhere;
import com.ixletor.mobile.android.business.DataStorageObj;
import com.ixletor.mobile.android.business.UserObj;
import com.ixletor.mobile.android.core.http.AmtDataHttpClient;
import com.ixletor.mobile.android.core.http.AmtListener;
import com.ixletor.mobile.android.core.http.HttpRequestMethod;
import com.ixletor.mobile.android.core.processobject.AmtDataObject;
import com.ixletor.mobile.android.http.AmtDataClient;
import com.ixletor.mobile.android.utils.Configuration;
import com.ixletor.mobile.android.utils.Consts;
import com.ixletor.mobile.android.utils.DataParse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class DataStorageTest {
    /**
     * The handler objects send their replies here; expect(code) gives the next message so the test
     * can check its code and read its obj.
     */
    private Stub.Inbox inbox;
    private DataStorageObj store;
    private String table;

    @Before
    public void setUp() throws Exception {
        Stub.start();
        inbox = new Stub.Inbox();
        store = new DataStorageObj(inbox);
        // A table named from nanoTime per test keeps rows from other tests or runs on the same
        // stub out of the results.
        table = "t" + System.nanoTime();
    }

    private static HashMap<String, String> row(String name, String age, String city) {
        HashMap<String, String> row = new HashMap<String, String>();
        row.put("name", name);
        row.put("age", age);
        row.put("city", city);
        return row;
    }


    private void saveFour() throws Exception {
        ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
        rows.add(row("ann", "30", "bj"));
        rows.add(row("bob", "25", "sh"));
        rows.add(row("cat", "35", "bj"));
        rows.add(row("dan", "40", "gz"));
        store.saveAllDatas(table, rows, "", "");
        // The save reply is awaited before any fetch, so the fetches see all four rows.
        inbox.expect(1009);
    }

    /** The names of the rows that a fetch sorted by name gives. */
    private String names(AmtWhere wh) throws Exception {
        // Fetches only the name column, sorted ascending by name, and reads the 1010 reply.
        store.fetchDatasByCondtions(table, new ArrayList<String>(Arrays.asList("name")), wh, "name", Consts.SORT_ASC, "", "", "");
        return names((Map<?, ?>) inbox.expect(1010).obj);
    }

    private static String names(Map<?, ?> result) {
        StringBuilder sb = new StringBuilder();
        // Rows sit under list in the result map; names are joined with commas, so an empty result
        // gives an empty string.
        for (Object row : (List<?>) result.get("list")) {
            sb.append(sb.length() == 0 ? "" : ",").append(((Map<?, ?>) row).get("name"));
        }
        return sb.toString();
    }

    @Test
    public void savedRowsAreFetchedByConditionSortAndLimit() throws Exception {
        saveFour();
        assertEquals("ann,bob,cat,dan", names(new AmtWhere()));
        // city = bj or age > 38 matches ann (30, bj), cat (35, bj) and dan (40, gz); sorted by age
        // descending that is dan, cat, ann, and the limit 0,2 keeps dan and cat, so the second
        // row's age is 35.
        store.fetchDatasByCondtions(table, new ArrayList<String>(Arrays.asList("name", "age")),
                new AmtWhere().whereEqualTo("city", "bj").whereOr().whereGreaterThan("age", 38),
                "age", Consts.SORT_DESC, "0,2", "", "");
        List<?> list = (List<?>) ((Map<?, ?>) inbox.expect(1010).obj).get("list");
        assertEquals(2, list.size());
        assertEquals("dan", ((Map<?, ?>) list.get(0)).get("name"));
        assertEquals("35", ((Map<?, ?>) list.get(1)).get("age"));
        // Only name and age were asked for, so city is absent from the rows.
        assertFalse(((Map<?, ?>) list.get(0)).containsKey("city"));
        // name in (ann, bob) and city not sh leaves ann, since bob lives in sh.
        assertEquals("ann", names(new AmtWhere().whereContainedIn("name", Arrays.<Object>asList("ann", "bob"))
                .whereAnd().whereNotEqualTo("city", "sh")));
        // Not in bj leaves bob (sh) and dan (gz).
        assertEquals("bob,dan", names(new AmtWhere().whereNotContainedIn("city", Arrays.<Object>asList("bj"))));
        // The bounds: age <= 30 keeps ann and bob, age < 30 only bob (25), and age >= 35 keeps cat
        // and dan.
        assertEquals("ann,bob", names(new AmtWhere().whereLessThanOrEqualTo("age", 30)));
        assertEquals("bob", names(new AmtWhere().whereLessThan("age", 30)));
        assertEquals("cat,dan", names(new AmtWhere().whereGreaterThanOrEqualTo("age", 35)));
    }

    @Test
    public void deleteAndModifyTouchOnlyMatchingRows() throws Exception {
        saveFour();
        // Deleting the bj rows removes ann and cat; the 1011 reply is awaited before fetching.
        store.delDatasByCondtions(table, new AmtWhere().whereEqualTo("city", "bj"), "", "");
        inbox.expect(1011);
        assertEquals("bob,dan", names(new AmtWhere()));
        HashMap<String, String> change = new HashMap<String, String>();
        change.put("city", "sz");
        // Only bob's city changes, while dan keeps gz, which the last fetch checks.
        store.modifyData(change, table, new AmtWhere().whereEqualTo("name", "bob"), "", "");
        inbox.expect(1012);
        assertEquals("bob", names(new AmtWhere().whereEqualTo("city", "sz")));
        assertEquals("dan", names(new AmtWhere().whereEqualTo("city", "gz")));
    }

    @Test
    public void fetchBySqlConditionOverNamedTables() throws Exception {
        saveFour();
        // The condition is raw SQL text, and age >= 35 and city = 'gz' matches dan alone.
        store.fetchDatasBySql(Arrays.asList("name"), Arrays.asList(table), "age >= 35 and city = 'gz'", "", "");
        assertEquals("dan", names((Map<?, ?>) inbox.expect(1010).obj));
        // A column may be an aggregate: count(name) over the two bj rows comes back as the string
        // 2, keyed by the expression itself.
        new AmtDataStorageObj(inbox).fetchDatasBySql(Arrays.asList("count(name)"), Arrays.asList(table), "city = 'bj'", "", "");
        List<?> list = (List<?>) ((Map<?, ?>) inbox.expect(1010).obj).get("list");
        assertEquals("2", ((Map<?, ?>) list.get(0)).get("count(name)"));
    }

    @Test
    public void serverFailureReachesTheHandler() throws Exception {
        // A table never written makes the stub fail; the handler gets -1 with the error text as
        // obj, which must mention not found.
        store.fetchDatasByCondtions("missing_" + table, null, new AmtWhere(), "", "", "", "", "");
        String text = (String) inbox.expect(-1).obj;
        assertTrue(text, text.toLowerCase().contains("not found"));
    }

    @Test
    public void dataObjectSavesEachRowWithItsListener() throws Exception {
        // A copy-on-write list, because the callbacks may add from a background thread while the
        // test polls the size.
        final List<Map<?, ?>> answers = new java.util.concurrent.CopyOnWriteArrayList<Map<?, ?>>();
        AmtDataObject obj = new AmtDataObject(table);
        obj.put("name", "eve");
        obj.put("age", "22");
        AmtDataObject other = new AmtDataObject(table);
        other.put("name", "fox");
        other.put("age", "22");
        // saveAllInBackground is called on obj but given both objects; one answer per row is
        // expected, so the wait ends after two answers, success or failure.
        obj.saveAllInBackground(Arrays.asList(obj, other), new AmtListener() {
            public void onPrepare() {
            }

            public void onFailure(Map resultMap) {
                answers.add(resultMap);
            }

            public void onFinish(Map result) {
                answers.add(result);
            }
        });
        Stub.await(new Callable<Boolean>() {
            public Boolean call() {
                return answers.size() == 2;
            }
        });
        // Both answers must be successes, and both rows with age 22 must be stored.
        assertEquals("success", answers.get(0).get("result"));
        assertEquals("success", answers.get(1).get("result"));
        assertEquals("eve,fox", names(new AmtWhere().whereEqualTo("age", "22")));
    }

    @Test
    public void requestsThatCannotCarryTheirBodyReportFailure() throws Exception {
        // A GET given a body must report failure: the older client answers with its fixed
        // network-error text as result, and AmtDataClient calls onFailure with 701.
        AlbumAndFileTest.Answer a = new AlbumAndFileTest.Answer();
        AmtDataHttpClient get = new AmtDataHttpClient(HttpRequestMethod.GET, Configuration.URL, a);
        get.setParams("{}");
        get.start();
        assertEquals("网络异常", a.await().get("result"));
        final Body b = new Body();
        new AmtDataClient(com.ixletor.mobile.android.http.HttpRequestMethod.GET, Configuration.getClientGetUrl(), b).execute("{}");
        Stub.await(new Callable<Boolean>() {
            public Boolean call() {
                return b.failure != null;
            }
        });
        assertEquals("701", b.failure);
    }

    @Test
    public void secondVersionSavesAndChecksItsArguments() throws Exception {
        AmtDataStorageObj second = new AmtDataStorageObj(inbox);
        ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
        rows.add(row("fay", "50", "xa"));
        second.saveAllDatas(table, rows, "", "");
        inbox.expect(1009);
        assertEquals("fay", names(new AmtWhere()));
        try {
            // A null table name must throw BaseException with the fixed message; the catch
            // compares that text.
            second.saveAllDatas(null, rows, "", "");
            throw new AssertionError("a null table name was taken");
        } catch (com.ixletor.mobile.android.exception.BaseException e) {
            assertEquals("表名和数据都不能为空!", e.getMessage());
        }
    }

    /** 002's listener: the body on success, the code on failure. */
    static class Body implements com.ixletor.mobile.android.http.AmtListener {
        String body;
        String failure;

        public void onFailure(String error) {
            failure = error;
        }

        public void onFinish(String result) {
            body = result;
        }

        public void onPrepare() {
        }

        /**
         * Waits for either callback, fails the test on a failure and parses the body; an error
         * code that arrives as a body is left for the caller to check with IsErrorCode.
         */
        DataParse await() throws Exception {
            Stub.await(new Callable<Boolean>() {
                public Boolean call() {
                    return body != null || failure != null;
                }
            });
            assertEquals(null, failure);
            return new DataParse(body);
        }
    }

    private static com.ixletor.mobile.android.core.AmtDataObject row002(String table, String name, String age) {
        com.ixletor.mobile.android.core.AmtDataObject o = new com.ixletor.mobile.android.core.AmtDataObject(table);
        o.put("name", name);
        o.put("age", age);
        return o;
    }

    private static String names002(DataParse parse) {
        // A reply that DataParse does not count as a success gives an empty name list.
        if (!parse.IsParseSuc()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (Map<String, String> row : parse.getListData()) {
            sb.append(sb.length() == 0 ? "" : ",").append(row.get("name"));
        }
        return sb.toString();
    }

    private String query002(com.ixletor.mobile.android.core.AmtWhere wh) throws Exception {
        Body b = new Body();
        new com.ixletor.mobile.android.core.AmtDataObject(table).queryInBackground(Arrays.asList("name"), wh, "name", Consts.SORT_ASC, "", b);
        return names002(b.await());
    }

    @Test
    public void listenerStackSavesQueriesUpdatesAndDeletes() throws Exception {
        Body b = new Body();
        row002(table, "gus", "20").saveInBackground(b);
        assertTrue(b.await().IsParseSuc());
        b = new Body();
        // Called on hal, but only the listed ida and jon are stored, so the table then holds gus,
        // ida and jon.
        row002(table, "hal", "60").saveAllInBackground(Arrays.asList(row002(table, "ida", "33"), row002(table, "jon", "44")), b);
        assertTrue(b.await().IsParseSuc());
        assertEquals("gus,ida,jon", query002(new com.ixletor.mobile.android.core.AmtWhere()));
        b = new Body();
        // age > 25 leaves ida (33) and jon (44); sorted by age descending with limit 1, only jon
        // comes back.
        new com.ixletor.mobile.android.core.AmtDataObject(table).queryInBackground(Arrays.asList("name"),
                new com.ixletor.mobile.android.core.AmtWhere().whereGreaterThan("age", 25), "age", Consts.SORT_DESC, "1", b);
        assertEquals("jon", names002(b.await()));

        b = new Body();
        com.ixletor.mobile.android.core.AmtDataObject change = new com.ixletor.mobile.android.core.AmtDataObject(table);
        change.put("age", "21");
        // Setting jon's age to 21 puts two rows under 25: gus (20) and jon (21).
        new com.ixletor.mobile.android.core.AmtDataObject(table).updateInBackground(change, b,
                new com.ixletor.mobile.android.core.AmtWhere().whereEqualTo("name", "jon"));
        assertTrue(b.await().IsParseSuc());
        assertEquals("gus,jon", query002(new com.ixletor.mobile.android.core.AmtWhere().whereLessThan("age", 25)));

        b = new Body();
        new com.ixletor.mobile.android.core.AmtDataObject(table).deleteInBackground(b,
                new com.ixletor.mobile.android.core.AmtWhere().whereEqualTo("name", "gus"));
        assertTrue(b.await().IsParseSuc());
        assertEquals("ida,jon", query002(new com.ixletor.mobile.android.core.AmtWhere()));

        b = new Body();
        // The raw condition compares age with the string '33' and finds ida.
        new com.ixletor.mobile.android.core.AmtDataObject(table).queryDatasBySql(Arrays.asList("name"), Arrays.asList(table), "age = '33'", b);
        assertEquals("ida", names002(b.await()));

        com.ixletor.mobile.android.core.AmtDataObject kay = row002(table, "kay", "1");
        // days is put as an int; only kay and lee have it, so days > 0 sorted ascending gives lee
        // (7) before kay (14), and the value returns as the string 7.
        kay.put("days", 14);
        com.ixletor.mobile.android.core.AmtDataObject lee = row002(table, "lee", "1");
        lee.put("days", 7);
        b = new Body();
        kay.saveAllInBackground(Arrays.asList(kay, lee), b);
        assertTrue(b.await().IsParseSuc());
        b = new Body();
        new com.ixletor.mobile.android.core.AmtDataObject(table).queryInBackground(Arrays.asList("name", "days"),
                new com.ixletor.mobile.android.core.AmtWhere().whereGreaterThan("days", 0), "days", Consts.SORT_ASC, "", b);
        DataParse byDays = b.await();
        assertEquals("lee,kay", names002(byDays));
        assertEquals("7", byDays.getListData().get(0).get("days"));
    }

    @Test
    public void checkCodeSaveNeedsTheIssuedCode() throws Exception {
        // Requesting the picture (reply 1003) sets UserObj.RANDOMNUMBER, the id used to ask the
        // stub for the issued code.
        new UserObj(inbox).getAuthcodePicFile();
        inbox.expect(1003);
        String code = Stub.call("/ixletor/stub/checkcode?checkcodeid=" + UserObj.RANDOMNUMBER, null);
        Body b = new Body();
        // Any code but the issued one (1111 if it is 0000, else 0000) must give an error code, and
        // the later query shows nothing was stored.
        row002(table, "kim", "70").saveAllInBackground(Arrays.asList(row002(table, "kim", "70")), b, code.equals("0000") ? "1111" : "0000");
        assertTrue(b.await().IsErrorCode());
        b = new Body();
        // With the issued code the same save succeeds, and the table holds exactly one kim.
        row002(table, "kim", "70").saveAllInBackground(Arrays.asList(row002(table, "kim", "70")), b, code);
        assertTrue(b.await().IsParseSuc());
        assertEquals("kim", query002(new com.ixletor.mobile.android.core.AmtWhere()));
    }

    @Test
    public void dataParseBranches() {
        // rdataLists is a JSON string holding an array, and one object row parses as a success.
        DataParse ok = new DataParse("{\"result\":\"sucess\",\"rdataLists\":\"[{\\\"name\\\":\\\"x\\\"}]\"}");
        assertTrue(ok.IsParseSuc());
        assertEquals("x", ok.getListData().get(0).get("name"));
        // An empty array, or one holding just 0, is not a success, while [0,5] is.
        assertFalse(new DataParse("{\"result\":\"sucess\",\"rdataLists\":\"[]\"}").IsParseSuc());
        assertFalse(new DataParse("{\"result\":\"sucess\",\"rdataLists\":\"[0]\"}").IsParseSuc());
        assertTrue(new DataParse("{\"result\":\"sucess\",\"rdataLists\":\"[0,5]\"}").IsParseSuc());
        DataParse code = new DataParse("{\"result\":\"errorcode\",\"rdataLists\":\"[]\"}");
        // An errorcode result is reported by IsErrorCode and is not a success.
        assertTrue(code.IsErrorCode());
        assertFalse(code.IsParseSuc());
        // Any other result value, or an empty body, is not a success either.
        assertFalse(new DataParse("{\"result\":\"faile\",\"rdataLists\":\"[1]\"}").IsParseSuc());
        assertFalse(new DataParse("").IsParseSuc());
    }

    @Test
    public void whereTextDoublesQuotesAndKeepsOnlyIntegersAndStrings() {
        // Single quotes in values are doubled and whereAnd adds and. A condition added without a
        // join word follows after spaces alone. In the in-list the string and the integer are
        // kept, while 2.5 leaves an empty slot after the last comma.
        assertEquals(" name = 'o''neil' and age > 3  city in('a',1,) ",
                new AmtWhere().whereEqualTo("name", "o'neil").whereAnd().whereGreaterThan("age", 3)
                        .whereContainedIn("city", Arrays.<Object>asList("a", 1, 2.5)).getConditons());
        // In the core AmtWhere a Long value leaves the right side of <= empty.
        assertEquals(" name = 'o''neil' or age <=  ",
                new com.ixletor.mobile.android.core.AmtWhere().whereEqualTo("name", "o'neil").whereOr()
                        .whereLessThanOrEqualTo("age", 4L).getConditons());
    }
}
