INSERT INTO lc_table VALUES (1, 'Physics Circle'), (2, 'Maths Circle'), (3, 'Chemistry Circle');
INSERT INTO quiz_list VALUES (1, 'Motion Basics'), (2, 'Units and Measures');
INSERT INTO question_list VALUES
 (1, 1, 'What is the SI unit of force?', 'Newton|Joule|Watt', 'Newton'),
 (2, 1, 'Which law says F = ma?', 'First law|Second law|Third law', 'Second law'),
 (3, 2, 'How many metres are in a kilometre?', '100|1000|10000', '1000'),
 (4, 2, 'Which is a unit of time?', 'Second|Kelvin|Mole', 'Second');
INSERT INTO lib_rsrc VALUES
 (1, 'Newton''s Laws', 'text', '<html><body><h1>Newton''s Laws</h1><p>A body stays at rest or in uniform motion unless a force acts on it.</p></body></html>'),
 (2, 'Lab Photo', 'image/png', NULL),
 (3, 'Lecture Video', 'video/mp4', NULL),
 (4, 'Pendulum Sound', 'audio/mpeg', NULL),
 (5, 'Course Notes', 'application/pdf', NULL);
INSERT INTO rsrc_attachment VALUES (2, 'lab_photo.png', 'image/png'), (3, 'lecture.mp4', 'video/mp4'),
 (4, 'pendulum.mp3', 'audio/mpeg'), (5, 'notes.pdf', 'application/pdf');
INSERT INTO download VALUES (2, 'lab_photo.png'), (3, 'lecture.mp4'), (4, 'pendulum.mp3'), (5, 'notes.pdf');
INSERT INTO course_plus VALUES (1, 'Astronomy Primer', 'Six weeks on the sky at night: stars, planets and how to find them.'),
 (2, 'Lab Safety', 'What to wear, what never to mix and where the exits are.');
