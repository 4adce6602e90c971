// Part of the backend stand-in (see Backend): the endpoints of area E, the personal centre; its data is in seed-*.json.
package com.valtador.backend;

final class CenterApi {
    static void register() {
    }
}
