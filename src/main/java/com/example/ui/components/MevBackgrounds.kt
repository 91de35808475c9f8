package com.example.ui.components

import android.provider.Settings
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.example.ui.theme.MevTheme
import kotlin.math.abs
import kotlin.math.hypot
import kotlin.math.sin
import kotlin.random.Random

// ============================================================
//  MevBackgrounds.kt — SFONDI "a strati" della schermata
//
//   1) `mevHeaderBackground(...)`   ← per gli header delle pagine
//      sezione. Gradiente diagonale a 3 stop, glow radiale e
//      tratteggio inclinato opzionale.
//
//   2) `mevBodyWash(tint, background)`  ← sfondo per il CORPO
//      della pagina: base opaca + un LEGGERO alone del colore di
//      sezione (7% alfa) che sfuma verso il basso.
//
//   3) `mevCircuitBackground(...)`  ← pattern di piste animate
//      con scintilla luminosa.
//
//  Ogni sezione definisce nella palette i propri 3 colori dedicati
//  (`*Deep`, `*`, `*Light`) — qui si usano solo quelli.
// ============================================================

// Triple (Deep, Mid, Light) derivata da una MevSection.
@Composable
fun sectionTriad(section: MevSection): Triple<Color, Color, Color> {
    val s = MevTheme.sections
    return when (section) {
        MevSection.COMMESSE   -> Triple(s.commesseDeep,   s.commesse,   s.commesseLight)
        MevSection.RAPPORTINI -> Triple(s.rapportiniDeep, s.rapportini, s.rapportiniLight)
        MevSection.MATERIALI  -> Triple(s.materialiDeep,  s.materiali,  s.materialiLight)
        MevSection.PREVENTIVI -> Triple(s.preventiviDeep, s.preventivi, s.preventiviLight)
    }
}

fun Modifier.mevHeaderBackground(
    deep: Color,
    mid: Color,
    light: Color,
    hatch: Boolean = true,
): Modifier = this.drawBehind {
    val w = size.width
    val h = size.height

    drawRect(
        brush = Brush.linearGradient(
            colorStops = arrayOf(
                0f to deep,
                0.55f to mid,
                1f to light,
            ),
            start = Offset(0f, 0f),
            end   = Offset(w, h)
        )
    )

    // The gradient centre and radius match the circle's, so the glow reaches transparent exactly
    // at its edge.
    drawCircle(
        brush = Brush.radialGradient(
            colors = listOf(Color.White.copy(alpha = 0.26f), Color.Transparent),
            center = Offset(w * 0.82f, h * 0.02f),
            radius = w * 0.72f
        ),
        radius = w * 0.72f,
        center = Offset(w * 0.82f, h * 0.02f)
    )

    // The centre is placed below the bottom edge, so only the top part of the shadow shows.
    drawCircle(
        brush = Brush.radialGradient(
            colors = listOf(Color(0xFF00142F).copy(alpha = 0.34f), Color.Transparent),
            center = Offset(w * 0.05f, h * 1.02f),
            radius = w * 0.78f
        ),
        radius = w * 0.78f,
        center = Offset(w * 0.05f, h * 1.02f)
    )

    if (hatch) {
        // The spacing and thickness are in dp, so the hatch density stays the same across screens.
        val step = 26.dp.toPx()
        val side = 1.4f.dp.toPx()
        // Each line spans 1.9·h horizontally. Starting at -offset makes lines whose bottom end
        // lies left of the box still cross its upper-left part.
        val offset = h * 1.9f
        var x = -offset
        while (x < w + offset) {
            drawLine(
                color = Color.White.copy(alpha = 0.055f),
                start = Offset(x, h),
                end   = Offset(x + offset, 0f),
                strokeWidth = side,
                cap = StrokeCap.Round
            )
            x += step
        }
    }
}

// Wrapper conveniente: passa la `MevSection` invece delle 3 Color
// (comodo al call-site).
@Composable
fun Modifier.mevHeaderBackground(
    section: MevSection,
    hatch: Boolean = true,
): Modifier {
    val (deep, mid, light) = sectionTriad(section)
    return mevHeaderBackground(deep, mid, light, hatch)
}

// Scorciatoia composable: Box a tutta larghezza con background di
// sezione e contenuto allineato in alto a sinistra.
@Composable
fun MevSectionHeaderBox(
    section: MevSection,
    modifier: Modifier = Modifier,
    hatch: Boolean = true,
    content: @Composable BoxScope.() -> Unit,
) {
    val (deep, mid, light) = sectionTriad(section)
    Box(
        modifier = modifier
            .fillMaxWidth()
            .mevHeaderBackground(deep, mid, light, hatch),
        contentAlignment = Alignment.TopStart,
    ) {
        content()
    }
}


// ============================================================
//  BODY BACKGROUND A STRATI — `mevBodyWash`
//
//  Sfondo del CORPO della pagina sezione:
//   • BASE       → colore `background` opaco.
//   • WASH       → gradiente verticale che PARTE dal colore di
//                  sezione con 7% di alfa in cima e SFUMA verso
//                  Transparent entro i primi 420 px.
// ============================================================
fun Modifier.mevBodyWash(
    tint: Color,
    background: Color,
): Modifier = this.drawBehind {
    val w = size.width
    val h = size.height

    // 1) Base neutra opaca → SEMPRE visibile sotto tutto.
    drawRect(color = background)

    // 2) Wash colorato → gradiente verticale dal tint al 7% verso
    //    il trasparente, limitato alla parte alta.
    drawRect(
        brush = Brush.verticalGradient(
            colors = listOf(
                tint.copy(alpha = 0.07f),
                Color.Transparent,
            ),
            startY = 0f,
            endY   = kotlin.math.min(h, 420f),
        ),
        size = Size(w, h),
    )
}


// ============================================================
//  Sfondo "circuito luminoso"
//
//  Gradiente di sezione, griglia di puntini, piste spezzate con
//  nodi pulsanti e una scintilla bianca che percorre ogni pista.
//
//  Durata ciclo: 14 s.
// ============================================================

/**
 * Una "pista" del circuito: una polilinea spezzata.
 *  - [punti]    : nodi normalizzati 0..1 (x = sinistra→destra, y = alto→basso).
 *  - [ritardo]  : fattore 0..1 che sfasa la scintilla di questa traccia,
 *                 così le piste non scintillano in coro.
 *  - [spessore] : spessore della traccia in dp.
 */
private data class PistaCircuito(
    val punti: List<Offset>,
    val ritardo: Float,
    val spessore: Float,
)

/**
 * Genera il groviglio di piste. Deterministico (seed fisso), quindi
 * ogni chiamata produce sempre le stesse piste.
 *
 * Andamento: ogni pista parte appena fuori dal bordo sinistro, avanza
 * verso destra a tratti orizzontali con eventuali salti diagonali in
 * verticale ed esce oltre il bordo destro.
 */
private fun generaPiste(quante: Int = 7): List<PistaCircuito> {
    /**
     * The fixed seed gives the same layout on every call. The `remember` at the call site also
     * avoids regenerating it on each recomposition.
     */
    val rnd = Random(seed = 20260902)
    return List(quante) { i ->
        val altoDiBase = 0.1f + (i + 0.5f) / quante * 0.8f + (rnd.nextFloat() - 0.5f) * 0.05f
        val punti = mutableListOf<Offset>()
        // Starting at -0.06 and ending at 1.10 (final point) makes the round caps and the spark
        // enter and leave outside the visible area.
        var x = -0.06f
        var y = altoDiBase
        punti += Offset(x, y)
        // Gives 3 to 5 horizontal runs, each 0.14..0.34 long.
        val quanteSvolte = 3 + rnd.nextInt(3)
        repeat(quanteSvolte) {
            x += 0.14f + rnd.nextFloat() * 0.2f
            punti += Offset(x, y)
            if (rnd.nextFloat() > 0.3f) {
                val salti = 0.05f + rnd.nextFloat() * 0.09f
                val sopra = rnd.nextBoolean()
                val delta = if (sopra) salti else -salti
                // Keeps nodes between 0.06 and 0.94. If y is already at the limit, the jump has
                // zero length and adds a duplicate point. `puntoLungoLaPista` copes with that
                // through `k = 0`.
                val verso = (y + delta).coerceIn(0.06f, 0.94f)
                // X advances by the same amount as |dy|, so the jump is 45° in normalized units.
                // On screen the angle depends on the w/h ratio.
                x += abs(verso - y)
                y = verso
                punti += Offset(x, y)
            }
        }
        punti += Offset(1.10f, y)
        // The delay is in 0..1 and the thickness is 1.0..1.7 dp.
        PistaCircuito(punti, rnd.nextFloat(), 1.0f + rnd.nextFloat() * 0.7f)
    }
}

// Punto che si trova alla frazione t (0..1) della lunghezza totale
// della polilinea.
private fun puntoLungoLaPista(punti: List<Offset>, t: Float): Offset {
    // An empty list gives `Offset.Zero`, and a single point returns itself.
    if (punti.size < 2) return punti.firstOrNull() ?: Offset.Zero
    // Lunghezza totale per distribuire la posizione.
    var totale = 0f
    for (i in 0 until punti.lastIndex) {
        totale += hypot(
            (punti[i + 1].x - punti[i].x).toDouble(),
            (punti[i + 1].y - punti[i].y).toDouble(),
        ).toFloat()
    }
    // All points coincide, so there is no length to divide.
    if (totale <= 0f) return punti.first()

    var restao = (t.coerceIn(0f, 1f)) * totale
    for (i in 0 until punti.lastIndex) {
        val a = punti[i]
        val b = punti[i + 1]
        val lung = hypot((b.x - a.x).toDouble(), (b.y - a.y).toDouble()).toFloat()
        // Rounding in the running sum can leave `restao` slightly above the last segment's length,
        // so the last segment always answers and `k` is clamped to keep the point on the path.
        if (restao <= lung || i == punti.lastIndex - 1) {
            val k = if (lung > 0f) (restao / lung).coerceIn(0f, 1f) else 0f
            return Offset(a.x + (b.x - a.x) * k, a.y + (b.y - a.y) * k)
        }
        restao -= lung
    }
    return punti.last()
}

private fun DrawScope.disegnaCircuito(
    deep: Color,
    mid: Color,
    light: Color,
    piste: List<PistaCircuito>,
    fase: Float, // 0..1
) {
    val w = size.width
    val h = size.height

    // 1) Campo di gradiente a tre stop, come tutto il resto dell'app —
    //    Deep in alto a sinistra, Light in basso a destra.
    drawRect(
        brush = Brush.linearGradient(
            colorStops = arrayOf(0f to deep, 0.55f to mid, 1f to light),
            start  = Offset(0f, 0f),
            end    = Offset(w, h),
        )
    )

    // 2) Griglia di puntini quasi invisibili a 20 dp.
    val passo = 20.dp.toPx()
    val raggioPunto = 0.9f.dp.toPx()
    // Starting at half a step centres the dots in 20 dp cells.
    var x = passo / 2f
    while (x < w) {
        var y = passo / 2f
        while (y < h) {
            drawCircle(
                color  = Color.White.copy(alpha = 0.05f),
                radius = raggioPunto,
                center = Offset(x, y),
            )
            y += passo
        }
        x += passo
    }

    // 3) Piste con scintilla
    piste.forEachIndexed { idx, pista ->
        val pts = pista.punti.map { Offset(it.x * w, it.y * h) }

        // 3a) Traccia di base: bianco all'8.5%, quasi invisibile.
        val pathTraccia = Path().apply {
            // `first()` requires at least one point. `generaPiste` always produces at least the
            // start and end points.
            moveTo(pts.first().x, pts.first().y)
            for (i in 1 until pts.size) lineTo(pts[i].x, pts[i].y)
        }
        drawPath(
            path = pathTraccia,
            color = Color.White.copy(alpha = 0.085f),
            style = Stroke(width = pista.spessore.dp.toPx(), cap = StrokeCap.Round, join = StrokeJoin.Round),
        )

        // 3b) Vertici interni: micro-pulsazione legata alla fase.
        for (i in 1 until pts.lastIndex) {
            // `fase * 2` gives two pulses per cycle. The offsets by `idx` and `i` desynchronize
            // the nodes. `pulsazione` stays in 0..1, so alpha is 0.14..0.34 and radius is 1.7..2.4
            // dp.
            val pulsazione = 0.5f + 0.5f * sin((fase * 2f + idx * 0.31f + i * 0.17f) * 2f * Math.PI.toFloat())
            drawCircle(
                color  = Color.White.copy(alpha = 0.14f + 0.2f * pulsazione),
                radius = (1.7f + 0.7f * pulsazione).dp.toPx(),
                center = pts[i],
            )
        }

        // 3c) Scintilla principale + 3 coda fantasma.
        val faseSfasata = (fase + pista.ritardo) % 1f
        val testa = puntoLungoLaPista(pts, faseSfasata)

        val radioneBase  = 13.dp.toPx()
        // alone radiale della testa
        drawCircle(
            brush  = Brush.radialGradient(
                colors = listOf(Color.White.copy(alpha = 0.40f), Color.Transparent),
                center = testa,
                radius = radioneBase,
            ),
            radius = radioneBase,
            center = testa,
        )
        // coda fantasma — 3 puntini digradanti
        repeat(3) { k ->
            val tCoda = ((faseSfasata - (k + 1) * 0.012f) + 1f) % 1f
            val punto  = puntoLungoLaPista(pts, tCoda)
            // With k = 0..2, alpha is 0.25/0.16/0.07 and radius is 1.3/1.0/0.7 dp, spaced 0.012 of
            // the length apart.
            drawCircle(
                color  = Color.White.copy(alpha = 0.34f - (k + 1) * 0.09f),
                radius = (1.6f - (k + 1) * 0.3f).dp.toPx(),
                center = punto,
            )
        }
        // core luminoso della testa
        drawCircle(
            color  = Color.White.copy(alpha = 0.85f),
            radius = 2.1f.dp.toPx(),
            center = testa,
        )
    }

    // 4) Riflesso chiaro in alto a destra.
    drawCircle(
        brush  = Brush.radialGradient(
            colors = listOf(Color.White.copy(alpha = 0.20f), Color.Transparent),
            center = Offset(w * 0.84f, h * 0.04f),
            radius = w * 0.66f,
        ),
        radius = w * 0.66f,
        center = Offset(w * 0.84f, h * 0.04f),
    )
    // Ombra blu scuro in basso a sinistra.
    drawCircle(
        brush  = Brush.radialGradient(
            colors = listOf(Color(0xFF00142F).copy(alpha = 0.36f), Color.Transparent),
            center = Offset(w * 0.04f, h * 1.04f),
            radius = w * 0.76f,
        ),
        radius = w * 0.76f,
        center = Offset(w * 0.04f, h * 1.04f),
    )
}

@Composable
private fun animazioniSpente(): Boolean {
    val contesto = LocalContext.current
    // The value is read once per context. A change to the setting while the composable is on
    // screen is not picked up.
    return remember(contesto) {
        try {
            // If the setting is absent, the default 1f counts as animations on. Any exception
            // falls back to `false`, so the background animates.
            Settings.Global.getFloat(contesto.contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 1f) == 0f
        } catch (_: Throwable) {
            false
        }
    }
}

// ============================================================
//  FUNZIONE PUBBLICA · si usa come modifier sulla Box o Column
//  che ospita il contenuto della pagina:
//
//    Column(
//        Modifier.fillMaxSize()
//            .mevCircuitBackground(MevSection.RAPPORTINI)
//    ) { /* contenuto */ }
//
//  Con `animato = false`, o con le animazioni di sistema spente
//  (Settings.Global.ANIMATOR_DURATION_SCALE = 0), lo sfondo resta
//  fermo su una fase fissa.
// ============================================================
@Composable
fun Modifier.mevCircuitBackground(
    section: MevSection,
    animato: Boolean = true,
): Modifier {
    val (deep, mid, light) = sectionTriad(section)
    val piste = remember { generaPiste() }
    val animazioniSpentePh = if (animato) animazioniSpente() else true

    // Both branches return a float `State`. It is read only inside `drawBehind`, so phase changes
    // trigger a redraw and not a recomposition. The fixed phase 0.18 shows the sparks away from
    // the start.
    val fase = if (animazioniSpentePh) {
        remember { mutableFloatStateOf(0.18f) }
    } else {
        val transizioneInfinita = rememberInfiniteTransition(label = "circuito-mev")
        transizioneInfinita.animateFloat(
            initialValue = 0f,
            targetValue  = 1f,
            animationSpec = infiniteRepeatable(
                animation = tween(durationMillis = 14000, easing = LinearEasing),
            ),
            label = "fase-circuito",
        )
    }

    return this.drawBehind {
        disegnaCircuito(deep, mid, light, piste, fase.value)
    }
}
