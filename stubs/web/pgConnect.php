<?php
// Stand-in for the app's web service (pgConnect): runs the posted SQL (DBSql) on the posted database.
// DBType select answers the rows as JSON (or null); any other type runs the SQL, which may hold
// several statements. An error answers its message.
require __DIR__ . '/db.php';

$db = db_connect();
$result = @pg_query($db, isset($_POST['DBSql']) ? $_POST['DBSql'] : '');
if ($result === false) {
    exit(pg_last_error($db));
}
if (isset($_POST['DBType']) && $_POST['DBType'] === 'select') {
    echo db_rows($result);
}
