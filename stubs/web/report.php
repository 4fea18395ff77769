<?php
// Stand-in for the app's report renderer (WebService.Report posts to url + report name):
// answers the product lines of the posted document (DBDocno) as JSON rows, or null; it renders nothing.
require __DIR__ . '/db.php';

$db = db_connect();
$result = @pg_query_params($db, 'select seqno, submodeltext, qty from tbldtlsender where stockno = $1 order by seqno',
    array(isset($_POST['DBDocno']) ? $_POST['DBDocno'] : ''));
if ($result === false) {
    exit(pg_last_error($db));
}
echo db_rows($result);
