/*
 * Flattens organisations with their sites' work ids, and ad hoc readings with their sites' meter
 * ids, into one string each, and maps limpets to their MAC addresses. The two string builders walk
 * their nested lists in the same way.
 */
package com.pridelio.limpet.service;

import com.pridelio.limpet.service.model.AdHoc;
import com.pridelio.limpet.service.model.AdhocReading;
import com.pridelio.limpet.service.model.AdhocSite;
import com.pridelio.limpet.service.model.Limpet;
import com.pridelio.limpet.service.model.Organisation;
import com.pridelio.limpet.service.model.Site;
import com.pridelio.limpet.service.model.Work;

import java.util.List;
import java.util.stream.Collectors;

/** Work lists as one line each, e.g. "1 Harbour Water: North Depot[101, 102]; ". */
final class WorkLists {

    private WorkLists() {
    }

    static String organisations(List<Organisation> organisations) {
        StringBuilder text = new StringBuilder();
        for (Organisation organisation : organisations) {
            text.append(organisation.getId()).append(' ').append(organisation.getName()).append(':');
            for (Site site : organisation.getSites()) {
                // The id list is appended through List.toString, which gives "[101, 102]"; a site
                // without works prints "[]".
                text.append(' ').append(site.getName())
                        .append(site.getWorks().stream().map(Work::getId).collect(Collectors.toList()));
            }
            // Every entry ends with "; ", the last one included, and an empty list gives "".
            text.append("; ");
        }
        return text.toString();
    }

    static String adhocReadings(List<AdhocReading> readings) {
        StringBuilder text = new StringBuilder();
        for (AdhocReading reading : readings) {
            text.append(reading.getId()).append(' ').append(reading.getName()).append(':');
            for (AdhocSite site : reading.getSites()) {
                // Same layout as organisations, with meter ids in place of work ids.
                text.append(' ').append(site.getName())
                        .append(site.getAdHocs().stream().map(AdHoc::getMeterId).collect(Collectors.toList()));
            }
            text.append("; ");
        }
        return text.toString();
    }

    static List<String> macs(List<Limpet> limpets) {
        // Keeps the list's order and any duplicates.
        return limpets.stream().map(Limpet::getMacAddress).collect(Collectors.toList());
    }
}
