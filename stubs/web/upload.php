<?php
// Stand-in for the app's picture upload (the dbwebpicture setting): keeps the multipart field
// filUpload in uploads/ under its base name and answers the app's status JSON.
$dir = __DIR__ . '/uploads';
if (!isset($_FILES['filUpload']) || $_FILES['filUpload']['error'] !== UPLOAD_ERR_OK) {
    exit(json_encode(array('StatusID' => '0', 'Error' => 'No file was received')));
}
if (!is_dir($dir)) {
    mkdir($dir, 0777, true);
}
if (!move_uploaded_file($_FILES['filUpload']['tmp_name'], $dir . '/' . basename($_FILES['filUpload']['name']))) {
    exit(json_encode(array('StatusID' => '0', 'Error' => 'Cannot store the file')));
}
echo json_encode(array('StatusID' => '1', 'Error' => ''));
