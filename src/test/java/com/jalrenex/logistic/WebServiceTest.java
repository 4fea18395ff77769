/*
 * Robolectric tests that call WebService directly against the backend after Backend.setUp() and
 * Backend.addJobs(), whose stock numbers D1 and D2 the queries use. Execute sends SQL to
 * pgConnect.php and returns JSON rows as text. Report fetches a document's lines through a named
 * script.
 */
package com.jalrenex.logistic;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class WebServiceTest {
    @Before
    public void setUp() throws Exception {
        Backend.setUp();
        Backend.addJobs();
    }

    @Test
    public void executeAnswersRowsOrNull() throws Exception {
        WebService webservice = new WebService();
        JSONArray rows = new JSONArray(webservice.Execute(Backend.WEB + "pgConnect.php", Backend.config(), "select",
                "select stockno, toscreendate(meetdate) as meetdate, toscreendate(completeddate) as completed from tblmstsender where stockno = 'D2'"));
        assertEquals("D2", rows.getJSONObject(0).getString("stockno"));
        assertEquals("16/12/2026", rows.getJSONObject(0).getString("meetdate"));
        // A null completeddate comes back through toscreendate as an empty string, not as JSON
        // null.
        assertEquals("", rows.getJSONObject(0).getString("completed"));
        // A query with no rows gives the literal text "null" rather than an empty array, so
        // callers must check for it before parsing.
        assertEquals("null", webservice.Execute(Backend.WEB + "pgConnect.php", Backend.config(), "select",
                "select * from tblmstsender where stockno = 'none'"));
    }

    @Test
    public void reportAnswersTheDocumentsLines() throws Exception {
        // Report takes the base address and the script name separately, whereas Execute is given
        // the full script URL.
        JSONArray lines = new JSONArray(new WebService().Report(Backend.WEB, Backend.config(), "report.php", "D1", "1"));
        assertEquals(2, lines.length());
        assertEquals("Scooter", lines.getJSONObject(0).getString("submodeltext"));
    }
}
