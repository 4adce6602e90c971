// Part of the backend stand-in (see Backend): the endpoints of area B, jobs, companies, training and sign-up; its data is in seed-*.json.
package com.valtador.backend;

final class JobApi {
    static void register() {
    }
}
