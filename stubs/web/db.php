<?php
// Stand-in for the app's web service: opens the PostgreSQL database named in the post,
// with the host, user and password posted beside it.
function db_connect()
{
    $settings = array('host' => 'DBhostname', 'dbname' => 'DBname', 'user' => 'DBusername', 'password' => 'DBpassword');
    $conninfo = '';
    foreach ($settings as $key => $field) {
        $value = isset($_POST[$field]) ? $_POST[$field] : '';
        $conninfo .= $key . "='" . addcslashes($value, "'\\") . "' ";
    }
    $db = @pg_connect($conninfo);
    if ($db === false) {
        $error = error_get_last();
        exit('Cannot connect: ' . ($error ? $error['message'] : 'unknown error'));
    }
    return $db;
}

// Rows as a JSON array of objects keyed by column name, or the word null when there are none
function db_rows($result)
{
    $rows = pg_fetch_all($result);
    return $rows ? json_encode($rows, JSON_UNESCAPED_UNICODE) : 'null';
}
