-- An invented sample of the repertory in plain English; db_rep_en.db is built from this file:
-- rm -f src/main/assets/db_rep_en.db && sqlite3 src/main/assets/db_rep_en.db < src/main/assets/db_rep_en.sql
-- The CREATE TABLE statements are the *_Table adapters' getCreationQuery() strings.

CREATE TABLE IF NOT EXISTS `full_rep_en`(`_id` INTEGER, `section_main` TEXT, `section1` TEXT, `section2` TEXT, `section3` TEXT, `section4` TEXT, `section5` TEXT, `section6` TEXT, `section7` TEXT, `prp3` TEXT, `prp2` TEXT, `prp1` TEXT, PRIMARY KEY(`_id`));
CREATE TABLE IF NOT EXISTS `work_prep`(`short` TEXT, `full_en` TEXT, `full_ru` TEXT, `freq` INTEGER, `rate` INTEGER, `_id` INTEGER, PRIMARY KEY(`_id`));
CREATE TABLE IF NOT EXISTS `add_text`(`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `type` TEXT, `title` TEXT, `cont` TEXT);
CREATE TABLE IF NOT EXISTS `cases`(`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `surname` TEXT, `name` TEXT, `birth` TEXT, `sex` TEXT, `married` TEXT, `addres` TEXT, `occupation` TEXT, `mobile` TEXT, `email` TEXT);
CREATE TABLE IF NOT EXISTS `cases_symp`(`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `case_id` TEXT, `symp_id` TEXT, `date` TEXT, `symp_folder` TEXT, `symp_weight` INTEGER, `symp_elemin` INTEGER);
CREATE TABLE IF NOT EXISTS `cases_text`(`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `interview` TEXT, `diagnosis` TEXT, `date` TEXT, `case_id` TEXT);

INSERT INTO `full_rep_en` VALUES (1,'Head','Pain','...',NULL,NULL,NULL,NULL,NULL,'BELL, NUX-V','Bry, Sulph','acon, calc, phos');
INSERT INTO `full_rep_en` VALUES (2,'Head','Pain','Forehead','...',NULL,NULL,NULL,NULL,'BELL','Nux-v, Puls','ars, lyc');
INSERT INTO `full_rep_en` VALUES (3,'Head','Pain','Forehead','Morning','...',NULL,NULL,NULL,'NUX-V','Calc','bry, sulph');
INSERT INTO `full_rep_en` VALUES (4,'Head','Pain','Forehead','Morning','On waking','...',NULL,NULL,'NUX-V, LYC','Puls','phos');
INSERT INTO `full_rep_en` VALUES (5,'Head','Pain','Forehead','Morning','On waking','Pressure ameliorates','...',NULL,'BRY','Puls, Sulph','bell');
INSERT INTO `full_rep_en` VALUES (6,'Head','Pain','Forehead','Morning','On waking','Pressure ameliorates','Left side','...','BRY','Lyc','calc');
INSERT INTO `full_rep_en` VALUES (7,'Head','Pain','Forehead','Morning','On waking','Pressure ameliorates','Left side','Extending to eye','BELL','Phos','puls');
INSERT INTO `full_rep_en` VALUES (8,'Head','Pain','Forehead','Morning','On waking','Pressure ameliorates','Right side',NULL,'LYC',NULL,'bell, calc');
INSERT INTO `full_rep_en` VALUES (9,'Head','Pain','Forehead','Morning','On waking','Pressure ameliorates','Left side','Extending to occiput',NULL,'Nux-v','sulph');
INSERT INTO `full_rep_en` VALUES (10,'Head','Pain','Forehead','Morning','On waking','Motion aggravates',NULL,NULL,'BRY','Bell','nux-v');
INSERT INTO `full_rep_en` VALUES (11,'Head','Pain','Forehead','Morning','After breakfast',NULL,NULL,NULL,NULL,'Nux-v','calc');
INSERT INTO `full_rep_en` VALUES (12,'Head','Pain','Forehead','Evening',NULL,NULL,NULL,NULL,'PULS','Lyc, Phos','sulph');
INSERT INTO `full_rep_en` VALUES (13,'Head','Pain','Temples','...',NULL,NULL,NULL,NULL,'BELL','Lyc','acon, puls');
INSERT INTO `full_rep_en` VALUES (14,'Head','Pain','Temples','Throbbing',NULL,NULL,NULL,NULL,'BELL','Acon','phos');
INSERT INTO `full_rep_en` VALUES (15,'Head','Heat',NULL,NULL,NULL,NULL,NULL,NULL,'BELL, SULPH','Acon, Phos','ars, calc');
INSERT INTO `full_rep_en` VALUES (16,'Head','Heaviness',NULL,NULL,NULL,NULL,NULL,NULL,'NUX-V','Bry, Puls','lyc');
INSERT INTO `full_rep_en` VALUES (17,'Head','Perspiration of scalp',NULL,NULL,NULL,NULL,NULL,NULL,'CALC',NULL,'phos, sulph');
INSERT INTO `full_rep_en` VALUES (18,'Mind','Anxiety','...',NULL,NULL,NULL,NULL,NULL,'ACON, ARS','Calc, Phos','bell, lyc, sulph');
INSERT INTO `full_rep_en` VALUES (19,'Mind','Anxiety','Night',NULL,NULL,NULL,NULL,NULL,'ARS','Acon','calc, puls');
INSERT INTO `full_rep_en` VALUES (20,'Mind','Anxiety','About health',NULL,NULL,NULL,NULL,NULL,'ARS, PHOS','Calc','lyc');
INSERT INTO `full_rep_en` VALUES (21,'Mind','Fear','...',NULL,NULL,NULL,NULL,NULL,'ACON','Ars, Phos','bell, calc');
INSERT INTO `full_rep_en` VALUES (22,'Mind','Fear','Of death',NULL,NULL,NULL,NULL,NULL,'ACON, ARS',NULL,'phos');
INSERT INTO `full_rep_en` VALUES (23,'Mind','Fear','Of dark',NULL,NULL,NULL,NULL,NULL,'PHOS','Calc, Puls','acon');
INSERT INTO `full_rep_en` VALUES (24,'Mind','Irritability',NULL,NULL,NULL,NULL,NULL,NULL,'NUX-V','Bry, Lyc, Sulph','bell, calc');
INSERT INTO `full_rep_en` VALUES (25,'Mind','Weeping','Easily',NULL,NULL,NULL,NULL,NULL,'PULS','Lyc','calc, phos');
INSERT INTO `full_rep_en` VALUES (26,'Eye','Inflammation','...',NULL,NULL,NULL,NULL,NULL,'ACON, BELL','Ars, Puls, Sulph','calc');
INSERT INTO `full_rep_en` VALUES (27,'Eye','Inflammation','Cold air aggravates',NULL,NULL,NULL,NULL,NULL,'ACON','Ars','nux-v');
INSERT INTO `full_rep_en` VALUES (28,'Eye','Lachrymation','...',NULL,NULL,NULL,NULL,NULL,'PULS','Acon, Phos','calc, lyc');
INSERT INTO `full_rep_en` VALUES (29,'Eye','Lachrymation','In cold air',NULL,NULL,NULL,NULL,NULL,'PULS','Calc','phos');
INSERT INTO `full_rep_en` VALUES (30,'Eye','Pain','Burning',NULL,NULL,NULL,NULL,NULL,'ARS, SULPH','Bell','lyc');
INSERT INTO `full_rep_en` VALUES (31,'Eye','Photophobia',NULL,NULL,NULL,NULL,NULL,NULL,'BELL','Acon, Calc','phos, puls');
INSERT INTO `full_rep_en` VALUES (32,'Stomach','Nausea','...',NULL,NULL,NULL,NULL,NULL,'ARS, NUX-V','Puls','bry, phos');
INSERT INTO `full_rep_en` VALUES (33,'Stomach','Nausea','Morning',NULL,NULL,NULL,NULL,NULL,'NUX-V','Calc, Puls','lyc');
INSERT INTO `full_rep_en` VALUES (34,'Stomach','Nausea','After eating',NULL,NULL,NULL,NULL,NULL,'NUX-V','Ars, Puls','lyc');
INSERT INTO `full_rep_en` VALUES (35,'Stomach','Pain','Burning',NULL,NULL,NULL,NULL,NULL,'ARS, PHOS','Sulph','bell, lyc');
INSERT INTO `full_rep_en` VALUES (36,'Stomach','Pain','Cramping','After eating',NULL,NULL,NULL,NULL,'NUX-V','Bry','calc');
INSERT INTO `full_rep_en` VALUES (37,'Stomach','Thirst','...',NULL,NULL,NULL,NULL,NULL,'ACON, ARS, BRY','Phos, Sulph','bell');
INSERT INTO `full_rep_en` VALUES (38,'Stomach','Thirst','Large quantities',NULL,NULL,NULL,NULL,NULL,'BRY','Phos','sulph');
INSERT INTO `full_rep_en` VALUES (39,'Stomach','Thirstless',NULL,NULL,NULL,NULL,NULL,NULL,'PULS','Bell','lyc');
INSERT INTO `full_rep_en` VALUES (40,'Sleep','Sleeplessness','...',NULL,NULL,NULL,NULL,NULL,'ACON, NUX-V','Ars, Puls','calc, phos, sulph');
INSERT INTO `full_rep_en` VALUES (41,'Sleep','Sleeplessness','After midnight',NULL,NULL,NULL,NULL,NULL,'ARS','Nux-v','bry');
INSERT INTO `full_rep_en` VALUES (42,'Sleep','Sleeplessness','From anxiety',NULL,NULL,NULL,NULL,NULL,'ACON','Ars','puls');
INSERT INTO `full_rep_en` VALUES (43,'Sleep','Dreams','Anxious',NULL,NULL,NULL,NULL,NULL,'ACON','Ars, Calc','lyc, phos');
INSERT INTO `full_rep_en` VALUES (44,'Sleep','Sleepiness','After eating',NULL,NULL,NULL,NULL,NULL,'LYC, NUX-V','Phos','calc');

INSERT INTO `work_prep`(`_id`,`short`,`full_en`,`full_ru`,`freq`,`rate`) VALUES (1,'Acon','Aconitum napellus','Akonit',0,0);
INSERT INTO `work_prep`(`_id`,`short`,`full_en`,`full_ru`,`freq`,`rate`) VALUES (2,'Ars','Arsenicum album','Arsenikum',0,0);
INSERT INTO `work_prep`(`_id`,`short`,`full_en`,`full_ru`,`freq`,`rate`) VALUES (3,'Bell','Belladonna','Belladonna',0,0);
INSERT INTO `work_prep`(`_id`,`short`,`full_en`,`full_ru`,`freq`,`rate`) VALUES (4,'Bry','Bryonia alba','Brioniya',0,0);
INSERT INTO `work_prep`(`_id`,`short`,`full_en`,`full_ru`,`freq`,`rate`) VALUES (5,'Calc','Calcarea carbonica','Kalkarea karbonika',0,0);
INSERT INTO `work_prep`(`_id`,`short`,`full_en`,`full_ru`,`freq`,`rate`) VALUES (6,'Lyc','Lycopodium clavatum','Likopodiy',0,0);
INSERT INTO `work_prep`(`_id`,`short`,`full_en`,`full_ru`,`freq`,`rate`) VALUES (7,'Nux-v','Nux vomica','Nuks vomika',0,0);
INSERT INTO `work_prep`(`_id`,`short`,`full_en`,`full_ru`,`freq`,`rate`) VALUES (8,'Phos','Phosphorus','Fosfor',0,0);
INSERT INTO `work_prep`(`_id`,`short`,`full_en`,`full_ru`,`freq`,`rate`) VALUES (9,'Puls','Pulsatilla','Pulsatilla',0,0);
INSERT INTO `work_prep`(`_id`,`short`,`full_en`,`full_ru`,`freq`,`rate`) VALUES (10,'Sulph','Sulphur','Sulfur',0,0);

INSERT INTO `add_text`(`_id`,`type`,`title`,`cont`) VALUES (1, 'instruction', 'How to use the repertory',
 '<h3>How to use the repertory</h3><p>Open a chapter and go down its rubrics to the symptom, then add it to the case.</p><p>In the symptom list, set a weight for the most important symptoms. The result ranks the remedies by how many chosen rubrics name them and by their grades.</p>');

PRAGMA user_version = 26;
