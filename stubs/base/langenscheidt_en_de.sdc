# The sample base of the stand-in engine (ShadowNative); the format is described in SdcBase.java.
# Global index of an entry = its depth-first pre-order position in its list (given in the comments).

header 0 "Langenscheidt Phrasebook English"
header 1 "Phrasebook English"
header 2 "Langenscheidt Phrasebook English-German"
header 12 "Langenscheidt"
version 1.0
words 2500
taboo

# styles: index 0.. in this order
style normal      meta=0 lang=engl color=000000
style head        meta=0 lang=engl color=00008B bold
style german      meta=0 lang=germ color=8B0000
style headde      meta=0 lang=germ color=00008B bold
style phonetics   meta=1 lang=engl color=555555
style note        meta=0 lang=engl color=666666 background=FFFF99 italic size=1
style image       meta=2
style sound       meta=3
style table       meta=4
style row         meta=5
style cell        meta=6
style paragraph   meta=7
style label       meta=8
style link        meta=9 color=0000EE underline
style hide        meta=10
style hidecontrol meta=11

picture 1 png=iVBORw0KGgoAAAANSUhEUgAAABgAAAAYCAIAAABvFaqvAAAAXklEQVR42mM48ew/VRDDSDZon4YcBFFkENwUgmYxEGkEQeMYSDUFl1kMpBqByzgGsk1BM4uBbCPQjGOg3BQIQg+jD3dWEYkIBDatDMpzk4OjUYOGoUEBC2yoggafQQDJhqOL5Ks2sAAAAABJRU5ErkJggg==
audio 1 tone=440 seconds=0.4 rate=8000

# ---- list 0
list 1 engl-germ "English-German"
entry "apple" free
    text head "apple"
    text normal " ["
    text phonetics "ˈæpl"
    text normal "]\n"
    text german "Apfel"
    text note " (m)"
entry "good morning" free
    text head "good morning"
    text normal "\n"
    text german "guten Morgen"
entry "hello" free
    text head "hello"
    text normal "\n"
    text german "hallo"
    text normal "; "
    text german "guten Tag"
    hide hide label=taboo
        text note "\n(slang) "
        text german "Servus, Alter!"
    /hide
# global 3, with picture 1 and sound 1
entry "house" free picture=1 sound=1
    sound sound id=1
    /sound
    text head "house"
    text normal " ["
    text phonetics "haʊs"
    text normal "]\n"
    text german "Haus"
    text note " (n)"
    text normal "\n"
    image image id=1 full=1
    /image
entry "thank you" free
    text head "thank you"
    text normal "\n"
    text german "danke"
    text normal ", "
    text german "danke schön"
# locked in demo mode
entry "water"
    text head "water"
    text normal " ["
    text phonetics "ˈwɔːtə"
    text normal "]\n"
    text german "Wasser"
    text note " (n)"

# ---- list 1
list 1 germ-engl "German-English"
entry "Apfel" free
    text headde "Apfel"
    text note " (m)"
    text normal "\napple"
entry "danke" free
    text headde "danke"
    text normal "\nthank you"
entry "guten Morgen" free
    text headde "guten Morgen"
    text normal "\ngood morning"
entry "hallo" free
    text headde "hallo"
    text normal "\nhello"
entry "Haus" free
    text headde "Haus"
    text note " (n)"
    text normal "\n"
    link link list=0 entry=3 type=0 title="house"
        text normal "house"
    /link
    text normal "\n"
    text german "Das Haus ist groß."
    text normal " The house is big."
# locked in demo mode
entry "Wasser"
    text headde "Wasser"
    text note " (n)"
    text normal "\nwater"

# ---- list 2: sections hold their phrases by indentation
list 2 engl-germ "Phrasebook"
entry "Greetings" free
    entry "Hello!" free
        text head "Hello!"
        text normal "\n"
        text german "Hallo!"
    entry "Good morning!" free
        text head "Good morning!"
        text normal "\n"
        text german "Guten Morgen!"
entry "Travel" free
    # global 4
    entry "At the hotel" free
        entry "I have a reservation." free
            text head "I have a reservation."
            text normal "\n"
            text german "Ich habe eine Reservierung."
        # locked in demo mode
        entry "Where is the lift?"
            text head "Where is the lift?"
            text normal "\n"
            text german "Wo ist der Aufzug?"
    entry "Where is the station?" free
        text head "Where is the station?"
        text normal "\n"
        text german "Wo ist der Bahnhof?"
    entry "I need a room." free
        text head "I need a room."
        text normal "\n"
        text german "Ich brauche ein Zimmer."
        text normal "\nSee also: "
        link link list=2 entry=4 type=1 title="At the hotel"
            text normal "At the hotel"
        /link
        text normal ", "
        # a phrase inside a section: global 5, index 0 at its level
        link link list=2 entry=5 type=0 title="I have a reservation."
            text normal "I have a reservation."
        /link

# ---- list 3
list 3 engl-germ "Additional info"
entry "About this phrasebook" free
    text head "About this phrasebook"
    text normal "\n"
    paragraph paragraph depth=1 indent=0
        text normal "English-German phrases for travel, with a small dictionary in both directions."
    /paragraph
entry "Pronunciation" free
    label label data=vowels
        text head "Vowels"
    /label
    text normal "\n"
    table table width=FULL
        row row
            cell cell
                text head "Letter"
            /cell
            cell cell
                text head "Sound"
            /cell
        /row
        row row
            cell cell
                text german "ä"
            /cell
            cell cell
                text phonetics "ɛ"
            /cell
        /row
        row row
            cell cell
                text german "ü"
            /cell
            cell cell
                text phonetics "y"
            /cell
        /row
    /table
    hide hide label=example control=1
        hidecontrol hidecontrol
            text note "Examples"
        /hidecontrol
        text german "Käse, Bär, über"
    /hide
    text normal "\nwww.example.com/help"

# ---- list 4: a second additional-information list
list 3 engl-germ "More info"
entry "Imprint" free
    text head "Imprint"
