INSERT INTO lc_table VALUES (1, 'History Circle'), (2, 'Civics Circle');
INSERT INTO quiz_list VALUES (1, 'Ancient Rivers'), (2, 'Constitutions');
INSERT INTO question_list VALUES
 (1, 1, 'Which river flows through Cairo?', 'Nile|Tigris|Indus', 'Nile'),
 (2, 1, 'Which river flows through Baghdad?', 'Nile|Tigris|Ganges', 'Tigris'),
 (3, 2, 'In which year did the Indian Constitution come into force?', '1947|1950|1952', '1950'),
 (4, 2, 'How many articles did the US Constitution first have?', '7|10|27', '7');
INSERT INTO lib_rsrc VALUES
 (1, 'Timeline of Rome', 'text', '<html><body><h1>Rome</h1><p>From the Republic to the Empire in ten dates.</p></body></html>'),
 (2, 'Old Map', 'image/png', NULL),
 (3, 'Documentary', 'video/mp4', NULL);
INSERT INTO rsrc_attachment VALUES (2, 'lab_photo.png', 'image/png'), (3, 'lecture.mp4', 'video/mp4');
INSERT INTO download VALUES (2, 'lab_photo.png'), (3, 'lecture.mp4');
INSERT INTO course_plus VALUES (1, 'Reading Sources', 'How to weigh a primary source against a secondary one.'),
 (2, 'Museum Visits', 'A guide to the city museums and their free days.');
