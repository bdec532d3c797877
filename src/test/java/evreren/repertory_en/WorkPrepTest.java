package evreren.repertory_en;

import static org.junit.Assert.assertEquals;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The repertorisation: per remedy the count of chosen rubrics (freq) and the weighted grades (rate). */
@RunWith(RobolectricTestRunner.class)
public class WorkPrepTest {

    private static cases_symp symp(String id, int weight) {
        cases_symp symp = new cases_symp();
        symp.symp_id = id;
        symp.symp_weight = weight;
        return symp;
    }

    /**
     * Head, Pain (1) and its Left side (6) unweighted, Eye, Lachrymation, In cold air (29) weight 3:
     * Calc is in prp1 of 1 and 6 and prp2 of 29 (freq 3, rate 1 + 1 + 2*3 = 8), Puls only in prp3 of
     * 29 (freq 1, rate 9), Bry in prp2 of 1 and prp3 of 6 (freq 2, rate 5).
     */
    private static List<String> countSample() {
        work_prep.clearResult();
        return work_prep.addSympPrepToWorkPrep(List.of(symp("1", 0), symp("6", 0), symp("29", 3)))
                .toBlocking().first();
    }

    private static String row(work_prep p) {
        return p.short_name + " " + p.freq + " " + p.rate;
    }

    @Test
    public void countingAddsFreqAndWeightedRateAndClearResultResets() {
        countSample();
        List<String> texts = countSample();
        assertEquals(List.of("(III) Eye, Lachrymation, In cold air", "Head, Pain, ...",
                "Head, Pain, Forehead, Morning, On waking, Pressure ameliorates, Left side, ..."), texts);
        List<String> counted = work_prep.getAllRemedies().toBlocking().first().stream()
                .map(WorkPrepTest::row).collect(Collectors.toList());
        assertEquals(List.of("Acon 1 1", "Ars 0 0", "Bell 1 3", "Bry 2 5", "Calc 3 8", "Lyc 1 2", "Nux-v 1 3",
                "Phos 2 4", "Puls 1 9", "Sulph 1 2"), counted);
    }

    @Test
    public void remediesComeBySumByFreqAndByRate() {
        countSample();
        assertEquals(List.of("Calc 3 8", "Puls 1 9", "Bry 2 5"),
                work_prep.getRemediesBySumm().toBlocking().first().stream().limit(3).map(WorkPrepTest::row)
                        .collect(Collectors.toList()));
        assertEquals("Calc 3 8", row(work_prep.getRemediesByFreq().toBlocking().first().get(0)));
        assertEquals(List.of("Puls 1 9", "Calc 3 8", "Bry 2 5"),
                work_prep.getRemediesByRate().toBlocking().first().stream().limit(3).map(WorkPrepTest::row)
                        .collect(Collectors.toList()));
        // Ars, counted nowhere, is left out of the ranked lists.
        assertEquals(9, work_prep.getRemediesByFreq().toBlocking().first().size());
    }
}
