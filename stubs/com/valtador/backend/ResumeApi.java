// Part of the backend stand-in (see Backend): the endpoints of area F, the CV builder; its data is in seed-*.json.
package com.valtador.backend;

final class ResumeApi {
    static void register() {
    }
}
